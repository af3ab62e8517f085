package com.sollavo.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
    用于给ResponseBodyAdvice接口标记用的Annotation<br>
    有这个Annotation修饰的方法，不再进ResponseBodyAdvice的beforeBodyWrite()方法里
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NotControllerResponseAdvice {


}
