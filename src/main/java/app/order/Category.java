/*
 * Models one menu category row: its ids, icon, name, two tax values, item count and position,
 * filled either from explicit values or from a cursor row. The cursor constructor also resolves
 * the icon name to an identifier through the app's resources, while the value constructors set
 * that identifier to -1. Equality and hashing cover the id, icon, name, taxes and item count only.
 * A group of predicates sorts a category by fixed id and parent ranges, which Order.isFilteredOut
 * uses to match its filter flags.
 */
package app.order;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class Category implements Serializable
{
	/**
	 * Both menu lists hold 36 entries, and the single-entry message and complement lists repeat
	 * the entries at indexes 34 and 35 of both. An entry added or moved in one list must therefore
	 * be made in the other at the same index.
	 */
	public static final List<String> MENU_ICON_NAMES = Arrays.asList(
		"menu_ic_water", "menu_ic_soft", "menu_ic_cocktail", "menu_ic_beer",
		"menu_ic_wine", "menu_ic_liquor", "menu_ic_coffee", "menu_ic_tea",
		"menu_ic_chips", "menu_ic_salad", "menu_ic_sandwich", "menu_ic_soup",
		"menu_ic_omelet", "menu_ic_sushi", "menu_ic_pasta", "menu_ic_pizza",
		"menu_ic_fish", "menu_ic_beef", "menu_ic_pork", "menu_ic_poultry",
		"menu_ic_skewer", "menu_ic_rice", "menu_ic_noodle", "menu_ic_hotdog",
		"menu_ic_fry", "menu_ic_hamburger", "menu_ic_pastry", "menu_ic_pie",
		"menu_ic_cake", "menu_ic_icecream", "menu_ic_milkshake", "menu_ic_menu",
		"menu_ic_takeaway", "menu_ic_more", "menu_ic_message", "menu_ic_complement");
	public static final List<Integer> MENU_ICON_RES_IDS = Arrays.asList(
		2131165387,
		2131165382,
		2131165357,
		2131165354,
		2131165388,
		2131165365,
		2131165358,
		2131165386,
		2131165356,
		2131165379,
		2131165380,
		2131165383,
		2131165371,
		2131165384,
		2131165372,
		2131165375,
		2131165360,
		2131165353,
		2131165376,
		2131165377,
		2131165381,
		2131165378,
		2131165370,
		2131165363,
		2131165361,
		2131165362,
		2131165373,
		2131165374,
		2131165355,
		2131165364,
		2131165368,
		2131165366,
		2131165385,
		2131165369,
		2131165367,
		2131165359);
	/**
	 * Same name as index 34 of MENU_ICON_NAMES, paired with the integer at index 34 of
	 * MENU_ICON_RES_IDS.
	 */
	public static final List<String> MESSAGE_ICON_NAMES = Arrays.asList("menu_ic_message");
	public static final List<Integer> MESSAGE_ICON_IDS = Arrays.asList(2131165367);
	/**
	 * Same name as index 35 of MENU_ICON_NAMES, paired with the integer at index 35 of
	 * MENU_ICON_RES_IDS.
	 */
	public static final List<String> COMPLEMENT_ICON_NAMES = Arrays.asList("menu_ic_complement");
	public static final List<Integer> COMPLEMENT_ICON_IDS = Arrays.asList(2131165359);

	private final long categoryId;
	private final long parentId;
	private String icon;
	/**
	 * Is -1 when built from values, otherwise whatever getIdentifier returned for icon.
	 * getIdentifier returns 0 when no drawable of that name exists.
	 */
	private final int iconResId;
	private String name;
	private int taxLocal;
	private int taxTakeAway;
	/**
	 * Only the cursor constructor sets a real count; the others set 0.
	 */
	private final int itemCount;
	private final int position;

	/**
	 * Placeholder with an empty icon and name, zero taxes and position -1.
	 */
	public Category(long categoryId, long parentId)
	{
		this(categoryId, parentId, "", "", 0, 0, -1);
	}

	public Category(long categoryId, long parentId, String icon, String name, int taxLocal, int taxTakeAway, int position)
	{
		this.categoryId = categoryId;
		this.parentId = parentId;
		this.icon = icon;
		this.iconResId = -1;
		this.name = name;
		this.taxLocal = taxLocal;
		this.taxTakeAway = taxTakeAway;
		this.itemCount = 0;
		this.position = position;
	}

	public Category(Context context, Cursor cursor)
	{
		this.categoryId = cursor.getLong(cursor.getColumnIndex("category_id"));
		this.parentId = cursor.getLong(cursor.getColumnIndex("category_parent_id"));
		// SQL NULL becomes an empty string, so icon is never null after this constructor and
		// equals can call icon.equals.
		this.icon = cursor.getString(cursor.getColumnIndex("category_icon")) != null ? cursor.getString(cursor.getColumnIndex("category_icon")) : "";
		// Needs icon assigned first; an empty or unknown name resolves to 0.
		this.iconResId = context.getResources().getIdentifier(this.icon, "drawable", context.getPackageName());
		this.name = cursor.getString(cursor.getColumnIndex("category_name")) != null ? cursor.getString(cursor.getColumnIndex("category_name")) : "";
		this.taxLocal = cursor.getInt(cursor.getColumnIndex("category_tax_local"));
		this.taxTakeAway = cursor.getInt(cursor.getColumnIndex("category_tax_take_away"));
		this.itemCount = cursor.getInt(cursor.getColumnIndex("category_item_count"));
		this.position = cursor.getInt(cursor.getColumnIndex("category_position"));
	}

	/**
	 * parentId, position and iconResId are left out, so two categories that differ only there are
	 * equal. icon and name must be non-null, since they are compared with String.equals.
	 */
	@Override
	public final boolean equals(Object object)
	{
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;
		Category category = (Category)object;
		return categoryId == category.categoryId
			&& icon.equals(category.icon)
			&& name.equals(category.name)
			&& taxLocal == category.taxLocal
			&& taxTakeAway == category.taxTakeAway
			&& itemCount == category.itemCount;
	}

	public final String getIcon()
	{
		return icon;
	}

	public final int getIconResId()
	{
		return iconResId;
	}

	public final long getCategoryId()
	{
		return categoryId;
	}

	public final int getItemCount()
	{
		return itemCount;
	}

	public final String getName()
	{
		return name;
	}

	public final long getParentId()
	{
		return parentId;
	}

	public final int getPosition()
	{
		return position;
	}

	public final int getTaxLocal()
	{
		return taxLocal;
	}

	/**
	 * Hashes the same six fields equals compares, keeping the two consistent.
	 */
	@Override
	public final int hashCode()
	{
		return Objects.hash(categoryId, icon, name, taxLocal, taxTakeAway, itemCount);
	}

	public final int getTaxTakeAway()
	{
		return taxTakeAway;
	}

	/**
	 * Covers parent ids 1 to 10, the range isMenuCategory uses for ids. Parent 10 gives true,
	 * while parents 0 and 11 give false.
	 */
	public final boolean hasParentInMenuRange()
	{
		return this.parentId > 0 && this.parentId <= 10;
	}

	public final boolean isCategory11()
	{
		return this.categoryId == 11;
	}

	public final boolean isCategory12()
	{
		return this.categoryId == 12;
	}

	/**
	 * True only for ids 11 and 12; id 10 is a menu category and id 13 is neither.
	 */
	public final boolean isExtraCategory()
	{
		return this.categoryId > 10 && this.categoryId <= 12;
	}

	public final boolean isMenuCategory()
	{
		// Id 0 and negative ids fall outside, so a placeholder with id -1 is not a menu category.
		return this.categoryId > 0 && this.categoryId <= 10;
	}

	/**
	 * True only for parent 0; a negative parent id is neither root nor in the menu range.
	 */
	public final boolean isRootCategory()
	{
		return this.parentId == 0;
	}

	public final boolean isUnderParent1()
	{
		return this.parentId == 1;
	}

	public final boolean isUnderParent10()
	{
		return this.parentId == 10;
	}

	public final boolean isUnderParent11Or13()
	{
		// Parents 11 and 13 share one test. Order.isFilteredOut sends both to its status checks
		// without any flag of their own.
		return this.parentId == 11 || this.parentId == 13;
	}

	public final boolean isUnderParent12()
	{
		return this.parentId == 12;
	}

	public final boolean isUnderParent2()
	{
		return this.parentId == 2;
	}

	public final boolean isUnderParent3()
	{
		return this.parentId == 3;
	}

	public final boolean isUnderParent4()
	{
		return this.parentId == 4;
	}

	public final boolean isUnderParent5()
	{
		return this.parentId == 5;
	}

	public final boolean isUnderParent6()
	{
		return this.parentId == 6;
	}

	public final boolean isUnderParent7()
	{
		return this.parentId == 7;
	}

	public final boolean isUnderParent8()
	{
		return this.parentId == 8;
	}

	public final boolean isUnderParent9()
	{
		return this.parentId == 9;
	}

	/**
	 * Changes only the name string; iconResId keeps its value from construction, so getIconResId
	 * no longer follows getIcon after this call.
	 */
	public final void setIcon(String icon)
	{
		this.icon = icon;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Taxes are plain ints with no range check here.
	 */
	public final void setTaxLocal(int taxLocal)
	{
		this.taxLocal = taxLocal;
	}

	public final void setTaxTakeAway(int taxTakeAway)
	{
		this.taxTakeAway = taxTakeAway;
	}
}
