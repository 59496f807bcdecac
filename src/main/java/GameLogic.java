/**
 * Keeps a 15 by 15 grid of int values, where 0 marks an empty point, and tests whether placing a
 * stone at a point would be forbidden. For each of four line directions, getCount finds the run of
 * cells holding 2 that passes through the point, counting the point itself even while empty. It
 * also measures the empty cells beyond each end of the run. checkLong, checkfour and checkthree
 * read that result, and isForbidden combines them only when its flag is set.
 */
public class GameLogic {

    private int[][] map = null;
    /**
     * Highest valid index on both axes, matching the 15-cell map.
     */
    private int qiLines = 14;

    public GameLogic() {
        map = new int[15][15];
    }

    public void setMap(int x, int y, int color) {
        // There is no bounds check, so coordinates outside 0..14 throw
        // ArrayIndexOutOfBoundsException.
        this.map[x][y] = color;
    }

    public int[][] getMap() {
        // Returns the live array, so changes made by callers affect later checks.
        return this.map;
    }

    public boolean isForbidden(int x, int y, boolean isForbiddenHand) {
        boolean forbidden = false;
        if (isForbiddenHand) {
            forbidden = checkDoubleFour(x, y) || checkDoubleThree(x, y) || checkLong(x, y);
        }
        return forbidden;
    }

    public boolean isAllow(int x, int y) {
        if (map[x][y] == 0) {
            return true;
        }
        return false;
    }

    private boolean checkLong(int x, int y) {
        // True for a run longer than five in any of the four directions.
        return getCount(x, y, 1, 0).count > 5 || getCount(x, y, 0, 1).count > 5 || getCount(x, y, 1, 1).count > 5 || getCount(x, y, 1, -1).count > 5;
    }

    private boolean checkDoubleThree(int x, int y) {
        int i = 0;
        if (checkthree(x, y, 1, 1)) {
            i++;
        }
        if (checkthree(x, y, 1, -1)) {
            i++;
        }
        if (checkthree(x, y, 1, 0)) {
            i++;
        }
        if (checkthree(x, y, 0, 1)) {
            i++;
        }
        return i >= 2;
    }

    private boolean checkDoubleFour(int x, int y) {
        int i = 0;
        if (checkfour(x, y, 1, 1)) {
            i++;
        }
        if (checkfour(x, y, 1, -1)) {
            i++;
        }
        if (checkfour(x, y, 1, 0)) {
            i++;
        }
        if (checkfour(x, y, 0, 1)) {
            i++;
        }
        return i >= 2;
    }

    private boolean checkfour(int x, int y, int xadd, int yadd) {
        Succline count = getCount(x, y, xadd, yadd);
        boolean isFour = false;
        if (count.count == 4) {
            // A four with no empty point beyond either end is not counted.
            if (count.leftNullCount == 0 && count.rightNullCount == 0) {
                isFour = false;
            } else {
                isFour = true;
            }
        }
        return isFour;
    }

    private boolean checkthree(int x, int y, int xadd, int yadd) {
        Succline count = getCount(x, y, xadd, yadd);
        boolean isThree = false;
        if (count.count == 3) {
            // A three counts only with at least one empty point beyond each end.
            if (count.leftNullCount >= 1 && count.rightNullCount >= 1) {
                isThree = true;
            } else {
                isThree = false;
            }
        }
        return isThree;
    }

    private boolean outOfBounds(int x, int y) {
        return x < 0 || y < 0 || x > qiLines || y > qiLines;
    }

    // walks back over stones of value 2 and returns the last such point
    private Point getReversePoint(int x, int y, int xadd, int yadd) {
        int tempx = x;
        int tempy = y;
        while (true) {
            tempx -= xadd;
            tempy -= yadd;
            if (!outOfBounds(tempx, tempy)) {
                if (map[tempx][tempy] == 2) {
                    continue;
                }
            }
            tempx += xadd;
            tempy += yadd;
            break;
        }
        return new Point(tempx, tempy);
    }

    /**
     * Counts empty cells stepping away from the run's end, stopping at the first non-empty cell or
     * the edge; the start cell is not counted.
     */
    private int getNullCount(int tempx, int tempy, int xadd1, int yadd1) {
        int count = 0;
        while (true) {
            tempx -= xadd1;
            tempy -= yadd1;
            if (!outOfBounds(tempx, tempy)) {
                if (map[tempx][tempy] == 0) {
                    count++;
                    continue;
                }
            }
            break;
        }
        return count;
    }

    private Succline getCount(int x, int y, int xadd, int yadd) {
        // Example along x (xadd 1, yadd 0): with 2 at (3,7) and (4,7) and (5,7) empty, the walk
        // back stops at (3,7). The forward walk then counts (3,7), (4,7) and (5,7), giving 3, and
        // stops at the empty (6,7).
        Point p = getReversePoint(x, y, xadd, -yadd);
        int tempx = p.x;
        int tempy = p.y;
        int count = 1;
        while (true) {
            tempx += xadd;
            tempy -= yadd;
            if (!outOfBounds(tempx, tempy)) {
                if (map[tempx][tempy] == 2) {
                    count++;
                    continue;
                }
            }
            // The point itself joins the run even when it does not yet hold 2.
            if (tempx == x && tempy == y) {
                count++;
                continue;
            }
            break;
        }
        Succline sl = new Succline();
        sl.count = count;
        sl.leftNullCount = getNullCount(p.x, p.y, xadd, -yadd);
        p = getReversePoint(x, y, -xadd, yadd);
        sl.rightNullCount = getNullCount(p.x, p.y, -xadd, yadd);
        sl.virtualX = -1;
        sl.virtualY = -1;
        return sl;
    }
}
