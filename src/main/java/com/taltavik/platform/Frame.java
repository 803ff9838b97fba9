package com.taltavik.platform;

public final class Frame {
	public SpriteImage image;
	public int trimX;
	public int trimY;
	public int trimWidth;
	public int trimHeight;


	/**
	 * Reads path + ".sprites" for frame rectangles and path + ".png" as the shared sheet; returns
	 * one cropped Frame per "<spr" entry.
	 */
	public static final Frame[] loadSprites(String path) {
		final String plistStr = FileLoader.loadText(path + ".sprites");
		// Count # frames
		int index = 0;   // Points to where we are in the file
		int numFrames = 0;  // Counts the # frames
		while ((index = plistStr.indexOf("<spr", index + 1)) != -1) {
			numFrames += 1;
		}

		int scale = 100;
		int idx = plistStr.indexOf("scale=\"");
		if (idx != -1) {
			idx += "scale=\"".length();
			String scaleStr = plistStr.substring(idx, plistStr.indexOf("\"", idx + 1));
			scale = Integer.parseInt(scaleStr);
		}

		Frame[] newFrames = new Frame[numFrames];
		SpriteImage img = new SpriteImage(path + ".png");
		int o; // Offset in plistStr for the current search
		int k; // Looking for '=' sign
		int l; // Looking for ... in target="..."
		int x, y, w, h;

		o = 0;
		for (int frame = 0; frame < numFrames; frame++) {
			newFrames[frame] = new Frame();

			// All frames have x, y, w, h
			// Find the next '<spr'
			o = plistStr.indexOf("<spr", o);

			// Get x
			k = plistStr.indexOf("x=\"", o);
			// Each search starts where the previous one ended, so attributes must appear in the
			// order x, y, w, h, fx, fy, fw, fh within an entry.
			k += "x=\"".length();
			l = plistStr.indexOf("\"", k);
			x = Integer.parseInt(plistStr.substring(k, l));
			// Get y
			k = plistStr.indexOf("y=\"", k);
			k += "y=\"".length();
			l = plistStr.indexOf("\"", k);
			y = Integer.parseInt(plistStr.substring(k, l));
			// Get w
			k = plistStr.indexOf("w=\"", k);
			k += "w=\"".length();
			l = plistStr.indexOf("\"", k);
			w = Integer.parseInt(plistStr.substring(k, l));
			// Get h
			k = plistStr.indexOf("h=\"", k);
			k += "h=\"".length();
			l = plistStr.indexOf("\"", k);
			h = Integer.parseInt(plistStr.substring(k, l));

			// Trim information
			// Get fx
			k = plistStr.indexOf("fx=\"", k);
			k += "fx=\"".length();
			l = plistStr.indexOf("\"", k);
			newFrames[frame].trimX = Integer.parseInt(plistStr.substring(k, l));
			// Get fy
			k = plistStr.indexOf("fy=\"", k);
			k += "fy=\"".length();
			l = plistStr.indexOf("\"", k);
			newFrames[frame].trimY = Integer.parseInt(plistStr.substring(k, l));
			// Get fw
			k = plistStr.indexOf("fw=\"", k);
			k += "fw=\"".length();
			l = plistStr.indexOf("\"", k);
			newFrames[frame].trimWidth = Integer.parseInt(plistStr.substring(k, l));
			// Get fh
			k = plistStr.indexOf("fh=\"", k);
			k += "fh=\"".length();
			l = plistStr.indexOf("\"", k);
			newFrames[frame].trimHeight = Integer.parseInt(plistStr.substring(k, l));

			// Crop
			newFrames[frame].image = SpriteImage.getSubImage(img, x * scale / 100, y * scale / 100, w * scale / 100, h * scale / 100);

			// Next frame...
			o = plistStr.indexOf("<spr", l);
		}

		return newFrames;
	} // method
} // class
