package com.sollavo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class App {

    /**
     * Entry point; component scanning starts at com.sollavo, so beans must live in this package or
     * below it.
     */
    public static void main(String[] args) {
        SpringApplication.run(App.class, args);
    }
}
