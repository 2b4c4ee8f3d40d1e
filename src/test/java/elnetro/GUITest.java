/*
 * Drives a GUI built over a temporary map folder by calling processCMD directly with CmdEvents,
 * then checks the results through the GUI's robot, map and draw panel, which are read by
 * reflection. setUp writes the five-by-five test map and loads it before every test. So each test
 * starts with the robot on the origin (2, 2) facing up, with two obstacles on the map. The drawing
 * is checked by painting the panel into an image and sampling pixels.
 */
package elnetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import events.CmdEvent;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.swing.JPanel;

import model.Map;
import model.Robot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Commands applied through GUI.processCMD with the real Robot and Map. The robot is read through
 * its target cell: the cell in front of it.
 */
public class GUITest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GUI gui;

    /**
     * Writes test.map into dir: a 5 by 5 grid with origin (2, 2), a thick wall at (2, 1) just in
     * front of a robot facing up from the origin, and a trench at (0, 0); MainTest reuses it.
     */
    static void writeMap(File dir) throws IOException {
        FileWriter w = new FileWriter(new File(dir, "test.map"));
        w.write("dimension 5 5\norigin 2 2\ndestination 4 0\nobstacle thick_wall 2 1\nobstacle trench 0 0\n");
        w.close();
    }

    /**
     * Reads a declared field of GUI by name; setAccessible lets the read pass even when the field
     * is not public.
     */
    static Object field(GUI gui, String name) throws Exception {
        Field f = GUI.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(gui);
    }

    static Point target(GUI gui) throws Exception {
        return ((Robot) field(gui, "robot")).getTarget();
    }

    /**
     * Builds a command from a type and its parameters and hands it straight to the GUI, with no
     * TCP server in between.
     */
    private void send(CmdEvent.Type type, String... param) {
        CmdEvent e = new CmdEvent();
        e.setType(type);
        e.setParam(param);
        gui.processCMD(e);
    }

    @Before
    public void setUp() throws Exception {
        File dir = tmp.newFolder("maps");
        writeMap(dir);
        gui = new GUI(dir.getPath(), 0);
        send(CmdEvent.Type.LOAD_MAP, "test.map");
    }

    @Test
    public void loadPutsRobotOnOriginFacingUp() throws Exception {
        assertEquals(new Point(2, 1), target(gui));
        send(CmdEvent.Type.ROTATE_CLOCKWISE);
        send(CmdEvent.Type.MOVE);
        send(CmdEvent.Type.LOAD_MAP, "test.map");
        assertEquals(new Point(2, 1), target(gui));
    }

    @Test
    public void badMapNamesAreReportedAndLeaveTheRobot() throws Exception {
        // A copy of test.map one level above the maps folder, so ../test.map names a file that
        // exists and the test still expects it to be refused.
        writeMap(tmp.getRoot());
        // The robot first moves off the origin, so a reload that went through would show as the
        // target returning to (2, 1).
        send(CmdEvent.Type.MOVE);
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            send(CmdEvent.Type.LOAD_MAP, "missing.map");
            send(CmdEvent.Type.LOAD_MAP, "../test.map");
        } finally {
            System.setErr(oldErr);
        }
        // Still the target after one move up from (2, 2), and both obstacles remain, so neither
        // failed load changed the robot or the map.
        assertEquals(new Point(2, 0), target(gui));
        assertEquals(2, ((Map) field(gui, "map")).getObstacles().size());
        assertTrue(err.toString().contains("Failed to load the following map: missing.map"));
        assertTrue(err.toString().contains("Failed to load the following map: ../test.map"));
    }

    @Test
    public void moveGoesOneCellAndJumpTwo() throws Exception {
        send(CmdEvent.Type.MOVE);
        assertEquals(new Point(2, 0), target(gui));
        // From (2, 1) the jump lands on (2, -1), outside the map, with target (2, -2); nothing
        // stops it at the map's edge.
        send(CmdEvent.Type.JUMP);
        assertEquals(new Point(2, -2), target(gui));
    }

    @Test
    public void rotationsChangeTheWayOfTheNextMove() throws Exception {
        // Facing right, the robot moves to (3, 2) and faces (4, 2); turning back up and moving
        // gives (3, 1), facing (3, 0).
        send(CmdEvent.Type.ROTATE_CLOCKWISE);
        send(CmdEvent.Type.MOVE);
        assertEquals(new Point(4, 2), target(gui));
        send(CmdEvent.Type.ROTATE_COUNTER_CLOCKWISE);
        send(CmdEvent.Type.MOVE);
        assertEquals(new Point(3, 0), target(gui));
    }

    @Test
    public void shootClearsTheObstacleInFrontOnly() throws Exception {
        Map map = (Map) field(gui, "map");
        // The target (2, 1) holds the thick wall, so only the trench at (0, 0) is left.
        send(CmdEvent.Type.SHOOT);
        assertEquals(1, map.getObstacles().size());
        assertEquals(new Point(0, 0), map.getObstacles().iterator().next().getPosition());
        send(CmdEvent.Type.ROTATE_CLOCKWISE);
        // Facing right, the target (3, 2) holds no obstacle, so the count stays at 1.
        send(CmdEvent.Type.SHOOT);
        assertEquals(1, map.getObstacles().size());
    }

    private BufferedImage paint() throws Exception {
        // Painting the panel into an image checks the drawing without showing a window.
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        ((JPanel) field(gui, "drawPanel")).paint(img.getGraphics());
        return img;
    }

    @Test
    public void windowShowsRobotInItsCellFacingItsWay() throws Exception {
        // The robot's cell (2, 2) spans pixels 120 to 180, centred on 150.
        int robot = new Color(0, 160, 0).getRGB();
        BufferedImage img = paint();
        // With the triangle pointing up, (135, 165) lies in its wide lower part and (135, 135)
        // beside its narrow tip.
        assertEquals(robot, img.getRGB(135, 165));
        assertNotEquals(robot, img.getRGB(135, 135));
        send(CmdEvent.Type.ROTATE_CLOCKWISE);
        img = paint();
        // A quarter turn clockwise about the centre (150, 150) carries the lower-left sample to
        // the upper left, so (135, 135) is now filled and the lower-right (165, 165) is not.
        assertEquals(robot, img.getRGB(135, 135));
        assertNotEquals(robot, img.getRGB(165, 165));
    }
}
