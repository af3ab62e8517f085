package com.sollavo.util;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class GetRequest {
    private static Logger logger = LoggerFactory.getLogger(GetRequest.class);

    /**
     * 发送 get 请求
     * 
     * @param url
     *            请求地址
     * @param map
     *            请求参数
     * @param restTemplate
     *            RestTemplate
     * @param headers
     *            请求头
     * @return 以 Map形式 返回 Body
     */
    public static Map<String, Object> requestByGetBackBody(String url, Map<String, Object> map, RestTemplate restTemplate,
            HttpHeaders headers) {
        // GET carries no body; only the given headers are sent.
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(null, headers);
        ResponseEntity<String> responseEntity = null;
        // Built even when map is empty, so a URL that is not http or https is rejected here before
        // any request is sent.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);

        // map must not be null. An empty map sends url exactly as given.
        if (!map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
            Map.Entry<String, Object> entry = null;
            while (entries.hasNext()) {
                entry = entries.next();
                builder.queryParam(entry.getKey(), "{" + entry.getKey() + "}");
            }
            // Each value fills its variable encoded in full, so &, =, + and braces in it reach the
            // server as data; the URI is passed on as built, not read as a template again.
            URI reallyUrl = builder.encode().buildAndExpand(map).toUri();
            responseEntity = restTemplate.exchange(reallyUrl, HttpMethod.GET, request, String.class);
        } else {
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, request, String.class);
        }
        return JsonUtil.str2Map(responseEntity.getBody());
    }

    /**
     * 发送 get 请求
     * 
     * @param url
     *            请求地址
     * @param map
     *            请求参数
     * @param restTemplate
     *            RestTemplate
     * @param headers
     *            请求头
     * @return 以 Map 形式返回 头部
     */
    public static Map<String, Object> requestByGetBackHeader(String url, Map<String, Object> map, RestTemplate restTemplate,
            HttpHeaders headers) {
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<String> responseEntity = null;
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);

        if (!map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
            Map.Entry<String, Object> entry = null;
            while (entries.hasNext()) {
                entry = entries.next();
                builder.queryParam(entry.getKey(), "{" + entry.getKey() + "}");
            }
            URI reallyUrl = builder.encode().buildAndExpand(map).toUri();
            responseEntity = restTemplate.exchange(reallyUrl, HttpMethod.GET, request, String.class);
        } else {
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, request, String.class);
        }

        // The headers are written to JSON and read back so the caller gets a plain Map rather than
        // HttpHeaders.
        return JsonUtil.str2Map(JsonUtil.obj2Str(responseEntity.getHeaders()));
    }

    /**
     * 发送 get 请求
     * 
     * @param url
     *            请求地址
     * @param map
     *            请求参数
     * @param restTemplate
     *            RestTemplate
     * @param headers
     *            请求头
     * @return 响应的 Body 字符串
     */
    public static String requestByGetBackString(String url, Map<String, Object> map, RestTemplate restTemplate,
            HttpHeaders headers) {
        List<HttpMessageConverter<?>> httpMessageConverters = restTemplate.getMessageConverters();
        // This changes the converter owned by the passed RestTemplate, and the change stays after
        // this call. Every later String read or write through that template whose content type
        // declares no charset then uses UTF-8.
        httpMessageConverters.stream().forEach(httpMessageConverter -> {
            if (httpMessageConverter instanceof StringHttpMessageConverter) {
                StringHttpMessageConverter messageConverter = (StringHttpMessageConverter) httpMessageConverter;
                messageConverter.setDefaultCharset(Charset.forName("UTF-8"));
            }
        });
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(null, headers);
        ResponseEntity<String> responseEntity = null;

        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);

        if (!map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
            Map.Entry<String, Object> entry = null;
            while (entries.hasNext()) {
                entry = entries.next();
                builder.queryParam(entry.getKey(), "{" + entry.getKey() + "}");
            }
            URI reallyUrl = builder.encode().buildAndExpand(map).toUri();
            responseEntity = restTemplate.exchange(reallyUrl, HttpMethod.GET, request, String.class);
        } else {
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, request, String.class);
        }
        // Logs the full response, headers and body, at info level on every call.
        logger.info("url : {} , responseEntity : {}", url, JsonUtil.obj2Str(responseEntity));
        return responseEntity.getBody();
    }
}
