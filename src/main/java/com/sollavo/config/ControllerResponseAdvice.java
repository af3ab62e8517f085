/*
 * Spring calls supports for each controller return type and, when it is true, passes the body to
 * beforeBodyWrite, which puts it under data in a fixed success envelope. The envelope then leaves
 * either as a map or as JSON text, depending on which converter Spring picked.
 */
package com.sollavo.config;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

import com.sollavo.util.JsonUtil;

/*
    Wraps the body of every controller under com.sollavo in {"code":200,"msg":"success","data":...},
    except for methods marked with @NotControllerResponseAdvice.
 */
@RestControllerAdvice(basePackages = "com.sollavo")
public class ControllerResponseAdvice implements ResponseBodyAdvice<Object> {

    /**
     * Only the method annotation decides; the converter type is ignored.
     */
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return !returnType.hasMethodAnnotation(NotControllerResponseAdvice.class);
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
            ServerHttpResponse response) {
        // Insertion order keeps code, msg, data in that order in the written JSON, which the
        // string test compares exactly.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("msg", "success");
        result.put("data", body);
        // StringHttpMessageConverter writes only a String, so the envelope goes out as JSON text.
        if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
            return JsonUtil.obj2Str(result);
        }
        // Any other converter serializes the map itself, as the list test shows.
        return result;
    }
}
