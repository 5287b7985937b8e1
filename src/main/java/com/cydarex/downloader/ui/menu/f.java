/*
 * Holds one item's id, title, integer state, and enabled and visible flags behind plain getters
 * and setters; loading the class runs checkPkg as e does.
 */
package com.cydarex.downloader.ui.menu;

public class f {
    String title;
    int itemId;

    /**
     * state starts at 0 and is only stored and returned here.
     */
    int state = 0;

	boolean enabled = true;
	boolean visible = true;

    static {
        checkPkg();
    }

	/**
	 * A null title hides the item from the start.
	 */
	public f(int id, String title) {
		this.title = title;
        this.itemId = id;
        if (title == null) visible = false;
	}

	/**
	 * Visibility is taken as given here, even for a null title.
	 */
	public f(int id, String title, boolean visible) {
			this.title = title;
			this.itemId = id;
			this.visible = visible;
	}

    // Exits the process when this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . f ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

	public String getTitle() {
		return title;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getState() {
		return state;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

    public int getItemId() {
        return itemId;
    }
}
