/*
 * Plain holder that pairs two integer keys and has no behaviour.
 */
package allah.allah.allahlivewallpaper;

public class AllahCollision {
    int key1,key2;
}
