/*
 * Holds one menu item with its category, text, price, availability flags, position and five
 * complement ids. An item is built from values, copied from another item, or read from a cursor
 * row. The cursor constructor builds a Category from the same row, so the query must carry both
 * the item and the category columns. The complement slots live in one array that the getter,
 * setter and copy constructor pass around by reference.
 */
package app.order;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Each item has five complement slots, and -1 marks an empty slot.
 * Serializable, because the bill dialog's arguments key the picked units by Item and are saved
 * with the activity's state.
 */
public final class Item implements Serializable
{
	private final long itemId;
	private final Category category;
	private String name;
	private String description;
	/**
	 * Is -1 in the two short constructors until setPrice gives a real value.
	 */
	private long price;
	/**
	 * The short constructors and the cursor constructor give a length-5 array; the nine-argument
	 * constructor and setComplementIds store whatever array they receive.
	 */
	private long[] complementIds;
	private boolean available;
	private boolean availableOnline;
	private final int position;

	public Item(long itemId, Category category)
	{
		// Keeps the given itemId, sets price -1, turns both availability flags off and sets
		// position -1.
		this(itemId, category, "", "", -1, new long[]{ -1, -1, -1, -1, -1 }, false, false, -1);
	}

	public Item(Category category, int position)
	{
		// Sets itemId to -1 and keeps the given position.
		this(-1, category, "", "", -1, new long[]{ -1, -1, -1, -1, -1 }, false, false, position);
	}

	/**
	 * Makes a shallow copy: the new item shares the category object and the complement array, so a
	 * write into getComplementIds() of one shows in both.
	 */
	public Item(Item item)
	{
		this(item.itemId, item.category, item.name, item.description, item.price,
			item.complementIds, item.available, item.availableOnline, item.position);
	}

	public Item(long itemId, Category category, String name, String description, long price, long[] complementIds,
				boolean available, boolean availableOnline, int position)
	{
		this.itemId = itemId;
		this.category = category;
		this.name = name;
		this.description = description;
		this.price = price;
		this.complementIds = complementIds;
		this.available = available;
		this.availableOnline = availableOnline;
		this.position = position;
	}

	public Item(Context context, Cursor cursor)
	{
		this.complementIds = new long[5];
		this.itemId = cursor.getLong(cursor.getColumnIndex("item_id"));
		// Reads the category columns from this same row.
		this.category = new Category(context, cursor);
		this.name = cursor.getString(cursor.getColumnIndex("item_name")) != null ? cursor.getString(cursor.getColumnIndex("item_name")) : "";
		this.description = cursor.getString(cursor.getColumnIndex("item_description")) != null ? cursor.getString(cursor.getColumnIndex("item_description")) : "";
		this.price = cursor.getLong(cursor.getColumnIndex("item_price"));
		// A NULL complement column becomes -1, the empty-slot marker.
		this.complementIds[0] = !cursor.isNull(cursor.getColumnIndex("item_complement_1_id")) ? cursor.getLong(cursor.getColumnIndex("item_complement_1_id")) : -1;
		this.complementIds[1] = !cursor.isNull(cursor.getColumnIndex("item_complement_2_id")) ? cursor.getLong(cursor.getColumnIndex("item_complement_2_id")) : -1;
		this.complementIds[2] = !cursor.isNull(cursor.getColumnIndex("item_complement_3_id")) ? cursor.getLong(cursor.getColumnIndex("item_complement_3_id")) : -1;
		this.complementIds[3] = !cursor.isNull(cursor.getColumnIndex("item_complement_4_id")) ? cursor.getLong(cursor.getColumnIndex("item_complement_4_id")) : -1;
		this.complementIds[4] = !cursor.isNull(cursor.getColumnIndex("item_complement_5_id")) ? cursor.getLong(cursor.getColumnIndex("item_complement_5_id")) : -1;
		// Only the stored value 1 counts as true; any other value gives false.
		this.available = cursor.getInt(cursor.getColumnIndex("item_available")) == 1;
		this.availableOnline = cursor.getInt(cursor.getColumnIndex("item_available_online")) == 1;
		this.position = cursor.getInt(cursor.getColumnIndex("item_position"));
	}

	/**
	 * Ignores availableOnline and position, and compares complements by content. Category equality
	 * in turn ignores the category's parent and position.
	 */
	@Override
	public final boolean equals(Object object)
	{
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;

		Item item = (Item)object;
		return itemId == item.itemId
			&& Objects.equals(category, item.category)
			&& name.equals(item.name)
			&& description.equals(item.description)
			&& price == item.price
			&& Arrays.equals(complementIds, item.complementIds)
			&& available == item.available;
	}

	public final String getDescription()
	{
		return description;
	}

	public final long getItemId()
	{
		return itemId;
	}

	public final Category getCategory()
	{
		return category;
	}

	public final long[] getComplementIds()
	{
		return complementIds;
	}

	public final String getName()
	{
		return name;
	}

	public final int getPosition()
	{
		return position;
	}

	public final long getPrice()
	{
		return price;
	}

	public final boolean isAvailable()
	{
		return available;
	}

	@Override
	public final int hashCode()
	{
		// Hashes the same fields as equals, with the array hashed by content, so equal items hash
		// alike.
		return Objects.hash(itemId, category, name, description, price, Arrays.hashCode(complementIds), available);
	}

	public final boolean isAvailableOnline()
	{
		return availableOnline;
	}

	public final void setAvailable(boolean available)
	{
		this.available = available;
	}

	public final void setAvailableOnline(boolean availableOnline)
	{
		this.availableOnline = availableOnline;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Stores the array itself, without copying it or checking its length.
	 */
	public final void setComplementIds(long[] compIds)
	{
		this.complementIds = compIds;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setPrice(long price)
	{
		this.price = price;
	}
}
