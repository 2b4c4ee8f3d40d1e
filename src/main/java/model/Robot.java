package model;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
 * The robot's position is a grid cell, as in Map. y grows downward, so UP is y - 1. The robot
 * knows no map: walls and the map's edge are not checked.
 */
public class Robot {
    private Orientation orientation = Orientation.UP;
    private Point position = new Point(0, 0);
    private boolean shot = false;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setPosition(Point position) {
        // The Point is kept as given, not copied, so later changes by the caller move the robot
        // too.
        this.position = position;
    }

    /**
     * Declared in clockwise order, so a quarter turn is a step through the ordinals.
     */
    public enum Orientation {

        UP, RIGHT, DOWN, LEFT
    };

    private Point ahead(int cells) {
        // A copy, so moving the result never changes the robot's own position.
        Point p = new Point(position);
        switch (orientation) {
            case UP:
                p.y -= cells;
                break;
            case RIGHT:
                p.x += cells;
                break;
            case DOWN:
                p.y += cells;
                break;
            case LEFT:
                p.x -= cells;
                break;
        }
        return p;
    }

    public void move() {
        position = ahead(1);
    }

    public void jump() {
        position = ahead(2);
    }

    public void rotateClockwise() {
        // Adding 1 modulo 4 steps to the next clockwise value; LEFT (3) wraps round to UP (0).
        orientation = Orientation.values()[(orientation.ordinal() + 1) % 4];
    }

    public void rotateCounterClockwise() {
        // Adding 3 instead of subtracting 1 keeps the index non-negative: UP (0) gives 3, which is
        // LEFT.
        orientation = Orientation.values()[(orientation.ordinal() + 3) % 4];
    }

    /**
     * @return a new Point for the cell directly in front of the robot.
     */
    public Point getTarget() {
        return ahead(1);
    }

    public void shoot() {
        shot = true;
    }

    public void draw(Graphics2D g) {
        int x = position.x * Map.BLOCK_SIZE;
        int y = position.y * Map.BLOCK_SIZE + Map.Y_OFFSET;
        int half = Map.BLOCK_SIZE / 2;
        if (shot) {
            // The shot is drawn once, as a line from the robot to its target cell.
            Point t = getTarget();
            g.setColor(Color.red);
            g.drawLine(x + half, y + half, t.x * Map.BLOCK_SIZE + half, t.y * Map.BLOCK_SIZE + Map.Y_OFFSET + half);
            shot = false;
        }
        // The transform is restored after the triangle so the rotation does not carry into later
        // drawing on g.
        AffineTransform old = g.getTransform();
        // The triangle points up. Each quarter turn clockwise rotates it by 90 degrees.
        g.rotate(orientation.ordinal() * Math.PI / 2, x + half, y + half);
        g.setColor(new Color(0, 160, 0));
        // Apex at the top middle, then bottom right and bottom left, each inset 8 pixels from the
        // cell's edges.
        g.fillPolygon(new int[]{x + half, x + Map.BLOCK_SIZE - 8, x + 8}, new int[]{y + 8, y + Map.BLOCK_SIZE - 8, y + Map.BLOCK_SIZE - 8}, 3);
        g.setTransform(old);
    }
}
