/*
 * Calls three endpoints of a controller defined next to the tests through MockMvc and checks what
 * the advice does to each. A list becomes data inside the JSON envelope. A String becomes the same
 * envelope as literal JSON text. A marked method's list comes back bare.
 */
package com.sollavo.config;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

// Starts the whole application context from App, so this is also the start-up test.
@SpringBootTest
@AutoConfigureMockMvc
class ControllerResponseAdviceTest {
    @Autowired
    private MockMvc mvc;

    @Test
    void listIsWrapped() throws Exception {
        // The true flag makes the comparison strict, so an extra field or a different array order
        // fails.
        mvc.perform(get("/advice-test/list"))
                .andExpect(content().json("{\"code\":200,\"msg\":\"success\",\"data\":[1,2]}", true));
    }

    @Test
    void stringIsWrappedAsJsonText() throws Exception {
        // An exact string match also checks the field order, and that the envelope arrives as a
        // JSON object rather than a quoted string.
        mvc.perform(get("/advice-test/string"))
                .andExpect(content().string("{\"code\":200,\"msg\":\"success\",\"data\":\"hi bo\"}"));
    }

    @Test
    void markedMethodIsNotWrapped() throws Exception {
        // A strict match on the bare array shows that no code, msg or data keys were added.
        mvc.perform(get("/advice-test/marked")).andExpect(content().json("[1,2]", true));
    }
}

// Top-level rather than nested: component scanning leaves out classes nested in a test class.
@RestController
class AdviceTestController {
    @GetMapping("/advice-test/list")
    List<Integer> list() {
        return List.of(1, 2);
    }

    @GetMapping("/advice-test/string")
    String string() {
        // A String return type makes Spring MVC choose StringHttpMessageConverter, which sends
        // this request down the JSON-text branch.
        return "hi bo";
    }

    @NotControllerResponseAdvice
    @GetMapping("/advice-test/marked")
    List<Integer> marked() {
        return List.of(1, 2);
    }
}
