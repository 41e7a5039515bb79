/*
 * startServer runs every time a runner is built, but the api.base.url property also serves as a
 * once-only flag. The first call launches the script, reads the port it reports and sets the
 * property. Every later call only returns the saved URL.
 */
package com.example.matrix.myapplication;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric runner that first starts the API stand-in server (stubs/server/server.py) on a free
 * loopback port, once per JVM, and points Consts.URL.BASE_URL at it through "api.base.url"
 * before any app class is loaded.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    /**
     * synchronized so that runners built in parallel cannot both launch a server before the
     * property is set.
     */
    public static synchronized String startServer() {
        String url = System.getProperty("api.base.url");
        if (url != null) {
            return url;
        }
        try {
            File script = new File("stubs/server/server.py").getAbsoluteFile();
            // Port argument 0 lets the script pick a free port, which it must report on its first
            // stdout line. Its stderr goes to the test console.
            Process server = new ProcessBuilder("python3", script.getPath(), "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // readLine blocks until the script prints a line or closes stdout. A null or
            // unexpected first line aborts the run.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null || !line.startsWith("listening on ")) {
                throw new IllegalStateException("stub server did not start: " + line);
            }
            url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim() + "/api/";
            System.setProperty("api.base.url", url);
            return url;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
