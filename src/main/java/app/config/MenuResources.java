package app.config;

public final class MenuResources {
	/**
	 * Blank final set in the static block, so not a switch label.
	 */
	public static final int chat_location_menus;

    public static final int menu = 2131558407;
	public final static int hybrid_actionbar_menus = 2131558406;
	public final static int ucrop_menu_activity = 2131558418;

	// Assigned here, so this id is not a compile-time constant
	static {
		// 0X7F0D0001 is 2131558401, below every literal id here.
		chat_location_menus = 0X7F0D0001;
	}
}
