/*
 * Mutable particle record: position, radius, offsets, image index and collision flag.
 */
package allah.allah.allahlivewallpaper;

public class Allahparticle {

    public int x;
    public int y;
    public int radius;
    public int offsetY;
    public int offsetX;
    public int imageIndex;
    public boolean collision;
}
