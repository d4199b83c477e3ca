/*
 * Mutable integer 2D pair carrying an extra integer payload.
 */
package org.ixvedor.physics.box2d.util;

public class Vector2INT {

    public int x = 0;
    public int y = 0;
    /**
     * The constructor leaves this unset, so it starts at zero.
     */
    public int userdata;

    public Vector2INT(int x, int y){
        this.x = x;
        this.y = y;
    }
}
