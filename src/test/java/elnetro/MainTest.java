/*
 * Checks the program in two ways: as a separate Java process started from the compiled classes in
 * a temporary working folder, with its output and errors watched through files, and as a GUI fed
 * by a TcpServer on a background thread in this JVM. Each command travels as a text line over its
 * own socket. The process and the server run on their own, so results are awaited by polling
 * rather than checked at once. tearDown destroys any started process.
 */
package elnetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.TcpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program as Main joins it: a started process, or the TCP server handing commands to a GUI.
 */
public class MainTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Process process;

    @After
    public void tearDown() {
        // Destroying the process keeps a started program from outliving the test.
        if (process != null) {
            process.destroy();
        }
    }

    private static int freePort() throws IOException {
        // Binding port 0 lets the system choose a free port, which is then closed so the program
        // under test can bind it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static void send(int port, String line) throws Exception {
        // The server may not be listening yet, so connecting is retried.
        for (int i = 0; ; i++) {
            try {
                Socket s = new Socket("localhost", port);
                s.getOutputStream().write((line + "\n").getBytes());
                s.close();
                return;
            } catch (ConnectException ex) {
                // After 101 attempts 100 ms apart, about ten seconds, the connection failure is
                // passed on.
                if (i == 100) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to ten seconds and fails with "timed out" if the condition
        // never holds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static boolean contains(File f, String text) throws IOException {
        // False while the file does not exist yet, since the process may not have written it.
        return f.exists() && new String(Files.readAllBytes(f.toPath())).contains(text);
    }

    private void start() throws IOException {
        // Runs elnetro.Main with this JVM's java binary and target/classes as the class path; with
        // the temporary folder as working directory, config.properties and maps are found there,
        // and stdout and stderr go to out.txt and err.txt.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", new File("target/classes").getAbsolutePath(), "elnetro.Main");
        pb.directory(tmp.getRoot());
        pb.redirectOutput(new File(tmp.getRoot(), "out.txt"));
        pb.redirectError(new File(tmp.getRoot(), "err.txt"));
        process = pb.start();
    }

    @Test
    public void startReadsConfigAndListensOnItsPort() throws Exception {
        GUITest.writeMap(tmp.newFolder("maps"));
        int port = freePort();
        FileWriter w = new FileWriter(new File(tmp.getRoot(), "config.properties"));
        w.write("map_dir=maps\nport_nr=" + port + "\ntime_tick=0\n");
        w.close();
        start();
        // On the wire the command is LOAD followed by the map name.
        send(port, "LOAD test.map");
        final File out = new File(tmp.getRoot(), "out.txt");
        // map_dir is relative to the working folder, and the expected log line uses the canonical
        // path of maps/test.map.
        final String loaded = "Loaded " + new File(tmp.getRoot(), "maps/test.map").getCanonicalPath();
        await(() -> contains(out, loaded));
    }

    @Test
    public void startWithoutConfigSaysSoAndUsesDefaults() throws Exception {
        start();
        final File out = new File(tmp.getRoot(), "out.txt");
        final File err = new File(tmp.getRoot(), "err.txt");
        // With no config.properties in the working folder, the program warns on stderr and listens
        // on port 20910.
        await(() -> contains(err, "Could not read config, asuming defaults...") && contains(out, "GUI server listening at port 20910..."));
    }

    @Test
    public void commandLinesReachTheGUIAndUnknownOnesAreReported() throws Exception {
        File dir = tmp.newFolder("maps");
        GUITest.writeMap(dir);
        FileWriter w = new FileWriter(new File(dir, "bad.map"));
        // A dimension with a non-number, so loading bad.map fails.
        w.write("dimension 5 x\n");
        w.close();
        final GUI gui = new GUI(dir.getPath(), 0);
        int port = freePort();
        TcpServer server = new TcpServer(port);
        server.addListener(gui);
        Thread serverThread = new Thread(server);
        // A daemon thread keeps the server from holding the JVM open after the test.
        serverThread.setDaemon(true);
        serverThread.start();
        PrintStream oldErr = System.err;
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Errors from the GUI and server in this JVM are captured so the failure messages can be
        // checked.
        System.setErr(new PrintStream(err, true));
        try {
            send(port, "LOAD test.map");
            send(port, "LOAD bad.map");
            // By the final check, ROTATE turns the robot clockwise, while FLY is not a known
            // command.
            send(port, "ROTATE");
            send(port, "FLY");
            // The server closes each connection once it has read the line.
            Socket s = new Socket("localhost", port);
            // The timeout makes the read fail rather than hang if the server leaves the connection
            // open.
            s.setSoTimeout(5000);
            s.getOutputStream().write("MOVE\n".getBytes());
            // A read of -1 is end of stream: the server has closed its side.
            assertEquals(-1, s.getInputStream().read());
            s.close();
            // Loaded onto (2, 2), the bad map refused, turned clockwise, then one cell right.
            await(() -> new Point(4, 2).equals(GUITest.target(gui)) && err.toString().contains("Failed to process the following command: FLY")
                    && err.toString().contains("Failed to load the following map: bad.map"));
        } finally {
            // Restored in finally so later tests write to the real stderr even if this one fails.
            System.setErr(oldErr);
        }
    }
}
