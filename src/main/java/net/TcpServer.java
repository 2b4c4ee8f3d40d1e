/*
 * Listens on a TCP port and turns each connection's first line into a command event for the
 * registered listeners. Each connection carries one command: the line is read, the socket closed,
 * and the text matched against fixed command words. Events are delivered on the thread running
 * run, so a listener that blocks delays accepting the next connection.
 */
package net;

import events.CmdEvent;
import events.CmdEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

public class TcpServer implements Runnable {

    /**
     * Listeners are notified in the order they were added.
     */
    private LinkedList<CmdEventListener> listeners = new LinkedList<CmdEventListener>();
    private int portNr;

    public TcpServer(int portNr) {
        this.portNr = portNr;
    }

    public void addListener(CmdEventListener l) {
        listeners.add(l);
    }

    public void removeListener(CmdEventListener l) {
        listeners.remove(l);
    }

    private void sendEvent(CmdEvent e) {
        for (CmdEventListener l : listeners) {
            l.processCMD(e);
        }
    }

    public void run() {
        try {
            System.out.println("GUI server listening at port " + portNr + "...");
            String strCmd = "";
            // Failing to bind the port ends run after a single error message.
            ServerSocket serverSocket = new ServerSocket(portNr);

            // Connections are handled one at a time; an IO error on one is reported and the loop
            // continues.
            while (true) {
                try {
                    Socket connectionSocket = serverSocket.accept();
                    try {
                        BufferedReader inFromClient = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));
                        // Only the first line is read; anything after it is dropped when the
                        // socket closes.
                        strCmd = inFromClient.readLine();
                    } finally {
                        connectionSocket.close();
                    }
                    // client closed the connection without sending a line
                    if (strCmd == null) {
                        continue;
                    }
                    CmdEvent e = new CmdEvent();
                    if (strCmd.equals("MOVE")) {
                        e.setType(CmdEvent.Type.MOVE);
                    } else if (strCmd.equals("ROTATE")) {
                        // The plain word ROTATE means clockwise.
                        e.setType(CmdEvent.Type.ROTATE_CLOCKWISE);
                    } else if (strCmd.equals("ROTATE_COUNTER_CLOCKWISE")) {
                        e.setType(CmdEvent.Type.ROTATE_COUNTER_CLOCKWISE);
                    } else if (strCmd.equals("JUMP")) {
                        e.setType(CmdEvent.Type.JUMP);
                    } else if (strCmd.equals("SHOOT")) {
                        e.setType(CmdEvent.Type.SHOOT);
                    } else if (strCmd.startsWith("LOAD")) {
                        // Removes the text "LOAD " so "LOAD maps/a.txt" gives the single parameter
                        // "maps/a.txt".
                        String[] param = {strCmd.replace("LOAD ", "")};
                        e.setType(CmdEvent.Type.LOAD_MAP);
                        e.setParam(param);
                    }
                    // A line matching no command leaves the type unset and is reported instead of
                    // sent.
                    if (e.getType() == null) {
                        System.err.println("Failed to process the following command: " + strCmd);
                    } else {
                        sendEvent(e);
                    }
                } catch (IOException ex) {
                    System.err.println("Failed to read inputstream...");
                }
            }
        } catch (IOException ex) {
            System.err.println("Failed to start the GUI server! (" + ex + ")");
        }
    }
}
