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
		final String data = FileLoader.loadText(path + ".sprites");
		// Count # frames
		int index = 0;   // Points to where we are in the file
		int numFrames = 0;  // Counts the # frames
		while ((index = data.indexOf("<spr", index + 1)) != -1) {
			numFrames += 1;
		}

		int scale = 100;
		int idx = data.indexOf("scale=\"");
		if (idx != -1) {
			idx += "scale=\"".length();
			String scaleStr = data.substring(idx, data.indexOf("\"", idx + 1));
			scale = Integer.parseInt(scaleStr);
		}

		Frame[] newFrames = new Frame[numFrames];
		SpriteImage img = new SpriteImage(path + ".png");
		int o; // Offset in data for the current search
		int k; // Looking for '=' sign
		int l; // Looking for ... in target="..."
		int x, y, w, h;

		o = 0;
		for (int frame = 0; frame < numFrames; frame++) {
			newFrames[frame] = new Frame();

			// All frames have x, y, w, h
			// Find the next '<spr'
			o = data.indexOf("<spr", o);

			// Get x
			k = data.indexOf("x=\"", o);
			// Each search starts where the previous one ended, so attributes must appear in the
			// order x, y, w, h, fx, fy, fw, fh within an entry.
			k += "x=\"".length();
			l = data.indexOf("\"", k);
			x = Integer.parseInt(data.substring(k, l));
			// Get y
			k = data.indexOf("y=\"", k);
			k += "y=\"".length();
			l = data.indexOf("\"", k);
			y = Integer.parseInt(data.substring(k, l));
			// Get w
			k = data.indexOf("w=\"", k);
			k += "w=\"".length();
			l = data.indexOf("\"", k);
			w = Integer.parseInt(data.substring(k, l));
			// Get h
			k = data.indexOf("h=\"", k);
			k += "h=\"".length();
			l = data.indexOf("\"", k);
			h = Integer.parseInt(data.substring(k, l));

			// Trim information
			// Get fx
			k = data.indexOf("fx=\"", k);
			k += "fx=\"".length();
			l = data.indexOf("\"", k);
			newFrames[frame].trimX = Integer.parseInt(data.substring(k, l));
			// Get fy
			k = data.indexOf("fy=\"", k);
			k += "fy=\"".length();
			l = data.indexOf("\"", k);
			newFrames[frame].trimY = Integer.parseInt(data.substring(k, l));
			// Get fw
			k = data.indexOf("fw=\"", k);
			k += "fw=\"".length();
			l = data.indexOf("\"", k);
			newFrames[frame].trimWidth = Integer.parseInt(data.substring(k, l));
			// Get fh
			k = data.indexOf("fh=\"", k);
			k += "fh=\"".length();
			l = data.indexOf("\"", k);
			newFrames[frame].trimHeight = Integer.parseInt(data.substring(k, l));

			// Crop
			newFrames[frame].image = SpriteImage.getSubImage(img, x * scale / 100, y * scale / 100, w * scale / 100, h * scale / 100);

			// Next frame...
			o = data.indexOf("<spr", l);
		}

		return newFrames;
	} // method
} // class
