/*
 * Shows a grid map with a robot in a scrolling window and changes both in response to command
 * events. The server thread calls processCMD, which updates the robot or map, repaints the panel,
 * then sleeps for the configured tick so each command stays visible before the next is handled.
 * The panel paints the map first and the robot over it, and its size follows the map's dimension
 * times the block size.
 */
package elnetro;

import events.CmdEvent;
import events.CmdEventListener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import model.Map;
import model.Robot;

public class GUI extends JFrame implements CmdEventListener {

    private Map map = new Map();
    private Robot robot = new Robot();
    private final String baseDir;
    private final int timeTick;

    public GUI(String baseDir, int timeTick) {
        this.baseDir = baseDir;
        this.timeTick = timeTick;
        initComponents();
        
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        drawPanel = new JPanel() {

            // The map is painted before the robot so the robot is drawn on top of its cell.
            public void paint(Graphics g) {
                map.draw(g);
                robot.draw((Graphics2D) g);
            }

            // The size is the map's cell count times BLOCK_SIZE, e.g. a 10 by 8 map gives 600 by
            // 480 pixels; preferred, maximum and minimum sizes all return the same value.
            public Dimension getPreferredSize() {
                Dimension d = new Dimension();
                d.width = map.getDimension().width * Map.BLOCK_SIZE;
                d.height = map.getDimension().height * Map.BLOCK_SIZE;
                return d;
            }

            public Dimension getMaximumSize() {
                Dimension d = new Dimension();
                d.width = map.getDimension().width * Map.BLOCK_SIZE;
                d.height = map.getDimension().height * Map.BLOCK_SIZE;
                return d;
            }

            public Dimension getMinimumSize() {
                Dimension d = new Dimension();
                d.width = map.getDimension().width * Map.BLOCK_SIZE;
                d.height = map.getDimension().height * Map.BLOCK_SIZE;
                return d;
            }
        };

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setBackground(java.awt.Color.BLACK);

        jScrollPane1.setViewportView(drawPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 657, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 657, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 473, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)));

        pack();
    }
    private JPanel drawPanel;
    private JScrollPane jScrollPane1;

    /**
     * Builds baseDir/name, canonicalizes it and baseDir, and rejects a result that does not lie
     * under baseDir; with baseDir "maps", the name "../config.properties" resolves outside it and
     * throws IOException.
     */
    private String resolveMapFile(String name) throws IOException {
        File base = new File(baseDir + "/").getCanonicalFile();
        File target = new File(baseDir + "/" + name).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Map file outside of map directory: " + name);
        }
        return target.getPath();
    }

    /**
     * Synchronized so commands are applied one at a time; the timeTick sleep happens inside the
     * lock, so each call blocks its caller at least that long.
     */
    public synchronized void processCMD(CmdEvent e) {
        switch (e.getType()) {
            case MOVE:
                robot.move();
                break;
            case ROTATE_CLOCKWISE:
                robot.rotateClockwise();
                break;
            case ROTATE_COUNTER_CLOCKWISE:
                robot.rotateCounterClockwise();
                break;
            case JUMP:
                robot.jump();
                break;
            case SHOOT:
                robot.shoot();
                // Removes the obstacle keyed at the cell getTarget returns; if none is there the
                // map is unchanged.
                map.removeObstacle(robot.getTarget());
                break;
            case LOAD_MAP:
                try {
                    // If resolving or parsing throws, the orientation and position reset is
                    // skipped and the robot keeps its previous state; only the message is printed.
                    Point start = map.setMap(resolveMapFile(e.getParam()[0]));
                    robot.setOrientation(Robot.Orientation.UP);
                    robot.setPosition(start);
                } catch (Exception ex) {
                    System.err.println("Failed to load the following map: " + e.getParam()[0]);
                }
                // Revalidate lets the scroll pane pick up the preferred size of a differently
                // sized map.
                drawPanel.revalidate();
                break;
        }
        drawPanel.repaint();
        try {
            Thread.sleep(timeTick);
        } catch (InterruptedException ex) {
            Logger.getLogger(GUI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
