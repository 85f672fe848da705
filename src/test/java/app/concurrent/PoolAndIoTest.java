/*
 * Tests a PoolExecutor and the IoUtils stream helpers. The pool test runs twenty tasks and shuts
 * the pool down, then checks that the worker thread names are few and follow the owner class name;
 * the I/O test round-trips lines through a temp file and copies a buffer.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.io.IoUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class PoolAndIoTest {

    @Test
    public void poolRunsTasksOnThreadsNamedAfterItsOwnerAndShutsDown() {
        PoolExecutor executor = new PoolExecutor(PoolAndIoTest.class);
        // A synchronized set, since tasks add names from several pool threads at once.
        Set<String> names = Collections.synchronizedSet(new HashSet<>());
        for (int i = 0; i < 20; i++) {
            executor.execute(() -> names.add(Thread.currentThread().getName()));
        }
        // Waiting for shutdown before the asserts ensures every task has recorded its name.
        executor.shutdownAndAwait();
        assertTrue(executor.pool.isTerminated());
        // At most eight distinct names, matching the suffix range 0 to 7 checked below.
        assertTrue(names.size() > 0 && names.size() <= 8);
        for (String name : names) {
            assertTrue(name, name.matches("PoolAndIoTest-[0-7]"));
        }
    }

    @Test
    public void ioUtilsWritesAndReadsLines() throws Exception {
        File file = File.createTempFile("lines", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            IoUtils.writeLines(Arrays.asList("a", null, "b"), out);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The null written between "a" and "b" reads back as an empty line.
            assertEquals(Arrays.asList("a", "", "b"), IoUtils.readLines(in));
        }
        file.delete();
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        IoUtils.copy(new ByteArrayInputStream(new byte[5000]), copy);
        assertEquals(5000, copy.size());
    }
}
