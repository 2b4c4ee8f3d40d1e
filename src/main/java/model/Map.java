/*
 * Holds a grid map, meaning its size in cells, the start and destination cells, and obstacles
 * keyed by cell, and draws it at BLOCK_SIZE pixels per cell. setMap fills this state from a text
 * file, and draw paints background, grid, start and destination markers, then each obstacle.
 * Lookups by cell rely on java.awt.Point comparing by coordinates, so a Point built elsewhere
 * finds the obstacle at the same cell.
 */
package model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

public class Map {
    public final static int BLOCK_SIZE = 60;
    public final static int Y_OFFSET = 0;
    /**
     * A second obstacle at the same cell replaces the first, and a key Point must not be changed
     * after insertion or it can no longer be found.
     */
    private HashMap<Point, Obstacle> obstacles = new HashMap<Point, Obstacle>();
    private Dimension d = new Dimension(0, 0);
    private Point start = new Point(0, 0);
    private Point dest = new Point(0, 0);

    public Collection<Obstacle> getObstacles() {
        return obstacles.values();
    }

    public void addObstacle(Obstacle o) {
        obstacles.put(o.getPosition(), o);
    }

    public synchronized void removeObstacle(Point position) {
        obstacles.remove(position);
    }

    public synchronized void draw(Graphics g) {
        g.setColor(Color.GRAY);
        // Gray covers a fixed 2048 by 2048 pixel area; only the d.width by d.height cell region is
        // then filled white.
        g.fillRect(0, 0, 2048, 2048);

        g.setColor(Color.white);
        g.fillRect(0, 0, d.width * BLOCK_SIZE, d.height * BLOCK_SIZE);
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, d.width * BLOCK_SIZE, d.height * BLOCK_SIZE);
        // Grid lines start at row and column 0; the right and bottom edges come from the black
        // border rectangle.
        for (int i = 0; i < d.height; i++) {
            g.setColor(Color.lightGray);
            g.drawLine(0, i * BLOCK_SIZE + Y_OFFSET, d.width * BLOCK_SIZE, i * BLOCK_SIZE + Y_OFFSET);
        }
        for (int i = 0; i < d.width; i++) {
            g.setColor(Color.lightGray);
            g.drawLine(i * BLOCK_SIZE, 0, i * BLOCK_SIZE, d.height * BLOCK_SIZE + Y_OFFSET);
        }
        g.setColor(Color.orange);
        g.setFont(g.getFont().deriveFont(Font.BOLD, 30));
        g.drawRect(getStart().x * BLOCK_SIZE, getStart().y * BLOCK_SIZE + Y_OFFSET, BLOCK_SIZE, BLOCK_SIZE);
        // Letters are offset 20 and 40 pixels into the 60 pixel cell, e.g. start (2,1) puts the S
        // baseline at (140,100).
        g.drawString("S", getStart().x * BLOCK_SIZE + 20, getStart().y * BLOCK_SIZE + 40 + Y_OFFSET);
        g.drawRect(getDest().x * BLOCK_SIZE, getDest().y * BLOCK_SIZE + Y_OFFSET, BLOCK_SIZE, BLOCK_SIZE);
        g.drawString("D", getDest().x * BLOCK_SIZE + 20, getDest().y * BLOCK_SIZE + 40 + Y_OFFSET);
        for (Obstacle o : obstacles.values()) {
            o.draw(g);
        }
    }

    public Dimension getDimension() {
        return d;
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public Point getDest() {
        return dest;
    }

    public void setDest(Point dest) {
        this.dest = dest;
    }

    public void setDimension(Dimension d) {
        this.d = d;
    }

    /**
     * 
     * Loads a map from a file.
     * 
     * @param fileName
     * @return the position of the start.
     * @throws IOException 
     */
    public synchronized Point setMap(String fileName) throws IOException {
        // Each line is split on single spaces and recognized by its first word: origin x y,
        // destination x y, dimension w h, or obstacle type x y; other lines are skipped.
        BufferedReader bf = new BufferedReader(new FileReader(fileName));
        try {
            // Only obstacles are cleared; start, destination and dimension keep earlier values
            // unless the file sets them, and an error partway leaves the obstacles read so far.
            obstacles.clear();
            String tmp = bf.readLine();
            while (tmp != null) {
                String[] tokens = tmp.split(" ");
                if (tokens[0].equals("origin")) {
                    setStart(new Point(Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2])));
                } else if (tokens[0].equals("destination")) {
                    setDest(new Point(Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2])));
                } else if (tokens[0].equals("dimension")) {
                    d = new Dimension(Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
                } else if (tokens[0].equals("obstacle")) {
                    Obstacle tmpO = new Obstacle();
                    // The type word is upper-cased, so thick_wall maps to THICK_WALL; an unknown
                    // word makes valueOf throw IllegalArgumentException.
                    tmpO.setType(Obstacle.Type.valueOf(tokens[1].toUpperCase()));
                    tmpO.setPosition(new Point(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3])));
                    obstacles.put(tmpO.getPosition(), tmpO);
                }
                tmp = bf.readLine();
            }
            System.out.println("Loaded " + fileName);
        } finally {
            bf.close();
        }
        // A copy is returned, so the caller cannot change the map's start through it.
        return new Point(getStart());
    }
}
