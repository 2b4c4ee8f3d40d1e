/*
 * One obstacle, a type and a cell position, drawn as a filled cell whose color depends on the
 * type: black for thick wall, dark gray for thin wall, blue for trench.
 */
package model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class Obstacle {
    private Type type;
    private Point position;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public enum Type {

        THICK_WALL, THIN_WALL, TRENCH
    };

    public void draw(Graphics g) {
        // Type and position must both be set before drawing, since the switch and the coordinates
        // read them directly.
        switch (getType()) {
            case THICK_WALL:
                g.setColor(Color.black);
                // The cell is scaled by Map.BLOCK_SIZE, e.g. cell (3,2) fills the square from
                // (180,120) to (240,180).
                g.fillRect(getPosition().x * Map.BLOCK_SIZE, getPosition().y * Map.BLOCK_SIZE + Map.Y_OFFSET, Map.BLOCK_SIZE, Map.BLOCK_SIZE);
                break;
            case THIN_WALL:
                g.setColor(Color.DARK_GRAY);
                g.fillRect(getPosition().x * Map.BLOCK_SIZE, getPosition().y * Map.BLOCK_SIZE + Map.Y_OFFSET, Map.BLOCK_SIZE, Map.BLOCK_SIZE);
                break;
            case TRENCH:
                g.setColor(Color.blue);
                g.fillRect(getPosition().x * Map.BLOCK_SIZE, getPosition().y * Map.BLOCK_SIZE + Map.Y_OFFSET, Map.BLOCK_SIZE, Map.BLOCK_SIZE);
                break;
        }
    }
}
