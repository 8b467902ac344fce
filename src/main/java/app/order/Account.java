/*
 * Value object for one table row, built either by the caller or from a Cursor's table_* columns.
 * The id, position and billable flag are fixed; the colour index and name can change. The display
 * name and the take-away and delivery tests compare the raw name with constants from Archive, and
 * equality covers all five fields.
 */
package app.order;

import android.content.Context;
import android.database.Cursor;

import com.torravio.alacarte.R;
import com.torravio.alacarte.tools.database.items.Archive;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A table, or session, that orders are booked on: one row of the tables table. Two rows are
 * reserved by their raw names, the take-away table ("_afc8") and the delivery table ("_7c28").
 */
public final class Account
{
	/**
	 * Colour resources a table can take. A table stores the index into this list, which is also
	 * the position in the colour spinners.
	 */
	public static final List<Integer> colorResources = Arrays.asList(
		R.color.table_color_1,
		R.color.table_color_2,
		R.color.table_color_3,
		R.color.table_color_4,
		R.color.table_color_5,
		R.color.table_color_6,
		R.color.table_color_7,
		R.color.table_color_8);

	private final long id;
	private int colorIndex;
	private String name;
	private final boolean active;
	private final int position;

	/**
	 * The "add table" row of the table list, with id -1.
	 */
	public Account()
	{
		this(-1, -1, "", false, -1);
	}

	/**
	 * A new table that is not stored yet. insertAccount gives it an id and a position.
	 */
	public Account(int colorIndex, String name)
	{
		this(-1, colorIndex, name, false, -1);
	}

	/**
	 * No range check is made. colorIndex is stored as given, so code indexing colorResources must
	 * handle -1 and anything outside 0 to 7.
	 */
	public Account(long id, int colorIndex, String name, boolean active, int position)
	{
		this.id = id;
		this.colorIndex = colorIndex;
		this.name = name;
		this.active = active;
		this.position = position;
	}

	/**
	 * Reads the table_* columns of the current row. After a LEFT JOIN they may all be NULL; such a
	 * row gives id -1, colour -1, an empty name, not active and position -1.
	 */
	public Account(Cursor cursor)
	{
		// Columns are read by name, so the query must select these exact column names.
		this.id = !cursor.isNull(cursor.getColumnIndex("table_id")) ? cursor.getLong(cursor.getColumnIndex("table_id")) : -1;
		this.colorIndex = !cursor.isNull(cursor.getColumnIndex("table_color")) ? cursor.getInt(cursor.getColumnIndex("table_color")) : -1;
		// A NULL name becomes an empty string, so an Account read from a cursor never has a null
		// name.
		this.name = cursor.getString(cursor.getColumnIndex("table_name")) != null ? cursor.getString(cursor.getColumnIndex("table_name")) : "";
		// Only a stored 1 counts as billable.
		this.active = cursor.getInt(cursor.getColumnIndex("table_billable")) == 1;
		this.position = !cursor.isNull(cursor.getColumnIndex("table_position")) ? cursor.getInt(cursor.getColumnIndex("table_position")) : -1;
	}

	public final long getId()
	{
		return id;
	}

	/**
	 * Index into colorResources, -1 when the table has no colour.
	 */
	public final int getColorIndex()
	{
		return colorIndex;
	}

	/**
	 * The raw stored name, e.g. "_afc8" for the take-away table.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * The name to show: the translated name for the take-away and delivery tables, the stored
	 * name for every other table.
	 */
	public final String getDisplayName(Context context)
	{
		if (isTakeaway()) return context.getString(R.string.table_take_away);
		if (isDelivery()) return context.getString(R.string.table_delivery);
		return name;
	}

	public final int getPosition()
	{
		return position;
	}

	/**
	 * True while the table has unpaid orders (its billable flag).
	 */
	public final boolean isActive()
	{
		return active;
	}

	public final boolean isTakeaway()
	{
		// The constant is compared first, so a null name yields false here rather than throwing.
		return Archive.TABLE_TAKE_AWAY.equals(name);
	}

	public final boolean isDelivery()
	{
		return Archive.TABLE_DELIVERY.equals(name);
	}

	public final void setColorIndex(int colorIndex)
	{
		this.colorIndex = colorIndex;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final boolean equals(Object object)
	{
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;

		Account account = (Account)object;
		// colorIndex and name are mutable and part of equals and hashCode. Changing them while the
		// object is a key in a hash set or map makes it unfindable there.
		return id == account.id
			&& colorIndex == account.colorIndex
			&& name.equals(account.name)
			&& active == account.active
			&& position == account.position;
	}

	@Override
	public final int hashCode()
	{
		// Hashes the same five fields that equals compares, so equal accounts get equal hashes.
		return Objects.hash(id, colorIndex, name, active, position);
	}
}
