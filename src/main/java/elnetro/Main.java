/*
 * Reads settings from config.properties, builds the window, starts a TCP server on its own thread
 * that forwards commands to the window, and shows the window on the Swing event thread.
 */
package elnetro;

import java.awt.EventQueue;
import java.io.FileInputStream;
import java.util.Properties;

import net.TcpServer;

public class Main {

    public static void main(String[] args) {
        String baseDir = ".";
        int portNr = 20910;
        int timeTick = 500;
        try {
            Properties config = new Properties();
            FileInputStream in = new FileInputStream("config.properties");
            config.load(in);
            in.close();
            baseDir = config.getProperty("map_dir", baseDir);
            // Settings are read in order, so if port_nr is missing or not a number, parseInt
            // throws and time_tick keeps its default while the map_dir already read is kept.
            portNr = Integer.parseInt(config.getProperty("port_nr"));
            timeTick = Integer.parseInt(config.getProperty("time_tick"));

        } catch (Exception e) {
            System.err.println("Could not read config, asuming defaults...");
        }
        final GUI gui = new GUI(baseDir, timeTick);
        TcpServer server = new TcpServer(portNr);
        // The window is registered before the server thread starts, so the first command already
        // has a listener.
        server.addListener(gui);
        Thread serverThread = new Thread(server);
        serverThread.start();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                gui.setVisible(true);
            }
        });
    }
}
