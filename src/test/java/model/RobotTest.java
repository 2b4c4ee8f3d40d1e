/*
 * Turns a new robot, which starts at (0, 0) facing up, clockwise through all four orientations and
 * checks each target cell, then turns it counter-clockwise twice to check that both directions
 * wrap around.
 */
package model;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class RobotTest {

    @Test
    public void quarterTurnsGoRoundBothWays() {
        Robot robot = new Robot();
        Point[] clockwise = {new Point(1, 0), new Point(0, 1), new Point(-1, 0), new Point(0, -1)};
        for (Point target : clockwise) {
            robot.rotateClockwise();
            assertEquals(target, robot.getTarget());
        }
        // Four clockwise turns bring it back to UP, so one counter-clockwise turn wraps through (0
        // + 3) % 4 to LEFT, and the next gives DOWN.
        robot.rotateCounterClockwise();
        assertEquals(new Point(-1, 0), robot.getTarget());
        robot.rotateCounterClockwise();
        assertEquals(new Point(0, 1), robot.getTarget());
    }
}
