/*
 * Builds an axis-aligned collision box for a GameObject, treating its position as the centre and
 * its current frame size as the extent. The box is then shrunk by percentage insets. The
 * constructor and updateBounds fill all four edges the same way, and owners call updateBounds
 * after moving.
 */
package unnamed;

public final class Bounds {

    public int left;
    public int right;
    public int top;
    public int bottom = -1;
   

    public Bounds(GameObject parent, int insetX, int insetY) {
        // These -1 values are overwritten at once by updateBounds.
        top = -1;
        right = -1;
        left = -1;
        updateBounds(parent,insetX,insetY);
    }

    public final int height() 
    {
        return bottom - top;
    }

    public final void updateBounds(GameObject parent, int insetX, int insetY) {
        final int width = parent.animation.getFrameWidth();     
        final int height = parent.animation.getFrameHeight();
        
        // Halving uses integer division, so an odd width loses a pixel: a width of 31 gives 15 on
        // each side.
        final int pleft = (int) parent.position.x - width / 2;
        final int pright = (int) parent.position.x + width / 2;
        final int ptop = (int) parent.position.y - height / 2;
        final int pbottom = (int) parent.position.y + height / 2;
 
        left = pleft;
        right = pright;
        top = ptop;
        bottom = pbottom;

        int boundWidth = right - left;
        int boundHeight = bottom - top;

        // shrink by insetX/insetY percent, half on each side
        int xInset = boundWidth * insetX / 2 / 100;
        int yInset = boundHeight * insetY / 2 / 100;
        left += xInset;
        right -= xInset;
        top += yInset;
        bottom -= yInset;
    }



    @Override
    public final String toString() {
        return "Rect: " + left + "," + right + "," + top + "," + bottom;
    }
}
