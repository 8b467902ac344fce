/*
 * Represents one ordered line: the item, the channel account it came through, its own five
 * complement ids, quantity and edited quantity, note, time, status and payment status. An order is
 * built from values, copied, or read from one cursor row that also feeds the Account, Item and
 * Category constructors. getTotalPrice adds complement prices looked up in the database, and
 * isFilteredOut tests the order against boolean flags in the default shared preferences.
 * toStringArray flattens the fields into 15 strings in a fixed order.
 */
package app.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Objects;

import app.database.DatabaseQueries;
import androidx.preference.PreferenceManager;

public final class Order
{
	/**
	 * Is -1 from the channel, item and complements constructor; setOrderId can replace it later.
	 */
	private long orderId;
	private final String takerId;
	private Account channel;
	private final Item item;
	/**
	 * Holds the order's own complement slots, separate from the item's. getTotalPrice prices
	 * these, not Item.getComplementIds.
	 */
	private long[] complementIds;
	private int quantity;
	private int editedQuantity;
	private String note;
	/**
	 * Is -1 unless given or read from the cursor.
	 */
	private long time;
	private int status;
	/**
	 * Defaults to -1 in the value constructors, while status defaults to 0.
	 */
	private int paymentStatus;

	/**
	 * Leaves channel null, so isFilteredOut and toStringArray need setChannel to have been called
	 * first.
	 */
	public Order(long orderId, Item item)
	{
		this(orderId, "", null, item, new long[]{ -1, -1, -1, -1, -1 }, 0, 0, "", -1, 0, -1);
	}

	/**
	 * Leaves both item and channel null.
	 */
	public Order(long orderId)
	{
		this(orderId, "", null, null, new long[]{ -1, -1, -1, -1, -1 }, 0, 0, "", -1, 0, -1);
	}

	public Order(long orderId, int qty)
	{
		this(orderId, "", null, null, new long[]{ -1, -1, -1, -1, -1 }, qty, 0, "", -1, 0, -1);
	}

	/**
	 * Sets orderId to -1 and stores the caller's complement array as it is.
	 */
	public Order(Account channel, Item item, long[] complementIds)
	{
		this(-1, "", channel, item, complementIds, 0, 0, "", -1, 0, -1);
	}

	/**
	 * Sets channel and time, with no item.
	 */
	public Order(long orderId, Account channel, long time)
	{
		this(orderId, "", channel, null, new long[]{ -1, -1, -1, -1, -1 }, 0, 0, "", time, 0, -1);
	}

	public Order(long orderId, String takerId, Account channel, Item item, long[] complementIds, int qty,
				 int editedQuantity, String note, long time, int status, int paymentStatus)
	{
		this.orderId = orderId;
		this.takerId = takerId;
		this.channel = channel;
		this.item = item;
		this.complementIds = complementIds;
		this.quantity = qty;
		this.editedQuantity = editedQuantity;
		this.note = note;
		this.time = time;
		this.status = status;
		this.paymentStatus = paymentStatus;
	}

	public Order(Context context, Cursor cursor)
	{
		this.complementIds = new long[5];
		this.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
		this.takerId = cursor.getString(cursor.getColumnIndex("order_taker_id")) != null ? cursor.getString(cursor.getColumnIndex("order_taker_id")) : "";
		// Account, Item and Category all read from this same row, so the query must carry all of
		// their columns.
		this.channel = new Account(cursor);
		this.item = new Item(context, cursor);
		// A NULL complement column becomes -1, which getTotalPrice skips.
		this.complementIds[0] = !cursor.isNull(cursor.getColumnIndex("order_item_complement_1_id")) ? cursor.getLong(cursor.getColumnIndex("order_item_complement_1_id")) : -1;
		this.complementIds[1] = !cursor.isNull(cursor.getColumnIndex("order_item_complement_2_id")) ? cursor.getLong(cursor.getColumnIndex("order_item_complement_2_id")) : -1;
		this.complementIds[2] = !cursor.isNull(cursor.getColumnIndex("order_item_complement_3_id")) ? cursor.getLong(cursor.getColumnIndex("order_item_complement_3_id")) : -1;
		this.complementIds[3] = !cursor.isNull(cursor.getColumnIndex("order_item_complement_4_id")) ? cursor.getLong(cursor.getColumnIndex("order_item_complement_4_id")) : -1;
		this.complementIds[4] = !cursor.isNull(cursor.getColumnIndex("order_item_complement_5_id")) ? cursor.getLong(cursor.getColumnIndex("order_item_complement_5_id")) : -1;
		this.quantity = cursor.getInt(cursor.getColumnIndex("order_quantity"));
		this.editedQuantity = cursor.getInt(cursor.getColumnIndex("order_edited_quantity"));
		this.note = cursor.getString(cursor.getColumnIndex("order_note")) != null ? cursor.getString(cursor.getColumnIndex("order_note")) : "";
		this.time = cursor.getLong(cursor.getColumnIndex("order_time"));
		this.status = cursor.getInt(cursor.getColumnIndex("order_status"));
		this.paymentStatus = cursor.getInt(cursor.getColumnIndex("order_payment_status"));
	}

	/**
	 * Makes a shallow copy: channel, item and the complement array are shared, so changes made
	 * through getComplementIds show in both orders.
	 */
	public Order(Order order)
	{
		this(order.orderId, order.takerId, order.channel, order.item, order.complementIds, order.quantity,
			order.editedQuantity, order.note, order.time, order.status, order.paymentStatus);
	}

	public final int getEditedQuantity()
	{
		return editedQuantity;
	}

	public final long getOrderId()
	{
		return orderId;
	}

	public final long[] getComplementIds()
	{
		return complementIds;
	}

	public final Item getItem()
	{
		return item;
	}

	public final String getNote()
	{
		return note;
	}

	public final int getPaymentStatus()
	{
		return paymentStatus;
	}

	// Item price plus the price of each set complement
	public final long getTotalPrice(Context context)
	{
		// Starts from the item's own price; a slot of -1 adds nothing, and an id with no item
		// found adds 0. Example: item price 500 with slots {7, -1, 9, -1, -1}, where item 7 costs
		// 100 and item 9 is missing, gives 600.
		long price = item.getPrice();
		if (complementIds[0] != -1)
		{
			// Runs one database lookup for each set slot, so a call costs up to five queries.
			Item complement = DatabaseQueries.getItem(context, complementIds[0]);
			price += complement != null ? complement.getPrice() : 0;
		}
		if (complementIds[1] != -1)
		{
			Item complement = DatabaseQueries.getItem(context, complementIds[1]);
			price += complement != null ? complement.getPrice() : 0;
		}
		if (complementIds[2] != -1)
		{
			Item complement = DatabaseQueries.getItem(context, complementIds[2]);
			price += complement != null ? complement.getPrice() : 0;
		}
		if (complementIds[3] != -1)
		{
			Item complement = DatabaseQueries.getItem(context, complementIds[3]);
			price += complement != null ? complement.getPrice() : 0;
		}
		if (complementIds[4] != -1)
		{
			Item complement = DatabaseQueries.getItem(context, complementIds[4]);
			price += complement != null ? complement.getPrice() : 0;
		}
		return price;
	}

	// True when the display filters leave the order out; false only when the channel, the item's
	// category and the status all match enabled filters
	public final boolean isFilteredOut(Context context)
	{
		// Each flag is read with default false. Any exception from getBoolean, such as a stored
		// value that is not a boolean, also leaves the flag false.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enabled = false;
		try
		{
			enabled = sharedPreferences.getBoolean("8069", false);
		}
		catch (Exception exception) { }

		// Channel stage: returns true unless the channel matches an enabled flag. "8069" covers
		// channels that are neither take-away nor delivery, "364f" covers take-away and "c494"
		// covers delivery. A matching channel moves on to the category stage.
		if (!enabled || channel.isTakeaway() || channel.isDelivery())
		{
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			enabled = false;
			try
			{
				enabled = sharedPreferences.getBoolean("364f", false);
			}
			catch (Exception exception) { }
			// Reached when "8069" is off or the channel is take-away or delivery. Example: a
			// delivery channel with "364f" on still fails here because it is not take-away, so it
			// falls through to the "c494" check.
			if (!enabled || !channel.isTakeaway())
			{
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				enabled = false;
				try
				{
					enabled = sharedPreferences.getBoolean("c494", false);
				}
				catch (Exception exception) { }
				// Any channel still here, including a plain channel with "8069" off, is filtered
				// out before its category or status is looked at.
				if (!enabled || !channel.isDelivery()) return true;
			}
		}

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		enabled = false;
		try
		{
			enabled = sharedPreferences.getBoolean("36fb", false);
		}
		catch (Exception exception) { }
		// Each of parents 1 to 10 passes only when its own flag is on. The first parent that
		// matches skips the rest of the nesting and goes straight to the status stage.
		if (!enabled || !item.getCategory().isUnderParent1())
		{
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			enabled = false;
			try
			{
				enabled = sharedPreferences.getBoolean("d575", false);
			}
			catch (Exception exception) { }
			if (!enabled || !item.getCategory().isUnderParent2())
			{
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				enabled = false;
				try
				{
					enabled = sharedPreferences.getBoolean("8bbc", false);
				}
				catch (Exception exception) { }
				if (!enabled || !item.getCategory().isUnderParent3())
				{
					sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					enabled = false;
					try
					{
						enabled = sharedPreferences.getBoolean("556f", false);
					}
					catch (Exception exception) { }
					if (!enabled || !item.getCategory().isUnderParent4())
					{
						sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
						enabled = false;
						try
						{
							enabled = sharedPreferences.getBoolean("1386", false);
						}
						catch (Exception exception) { }
						if (!enabled || !item.getCategory().isUnderParent5())
						{
							sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
							enabled = false;
							try
							{
								enabled = sharedPreferences.getBoolean("d301", false);
							}
							catch (Exception exception) { }
							if (!enabled || !item.getCategory().isUnderParent6())
							{
								sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
								enabled = false;
								try
								{
									enabled = sharedPreferences.getBoolean("4c57", false);
								}
								catch (Exception exception) { }
								if (!enabled || !item.getCategory().isUnderParent7())
								{
									sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
									enabled = false;
									try
									{
										enabled = sharedPreferences.getBoolean("06bd", false);
									}
									catch (Exception exception) { }
									if (!enabled || !item.getCategory().isUnderParent8())
									{
										sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
										enabled = false;
										try
										{
											enabled = sharedPreferences.getBoolean("4b5c", false);
										}
										catch (Exception exception) { }
										if (!enabled || !item.getCategory().isUnderParent9())
										{
											sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
											enabled = false;
											try
											{
												enabled = sharedPreferences.getBoolean("3e53", false);
											}
											catch (Exception exception) { }
											// Parents 11 and 13 pass whatever the flags say, while
											// parent 12, parent 0 and any other parent return true
											// here. Example: parent 11 with every category flag
											// off still reaches the status stage.
											if ((!enabled || !item.getCategory().isUnderParent10())
												&& !item.getCategory().isUnderParent11Or13())
											{
												return true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Status stage: keeps only status 0, 1 or 2, and only when that status has its flag set.
		// Example: "364f" on, a take-away channel, "36fb" on, parent 1, "0435" on and status 0 gives
		// false, while status 3 gives true.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		enabled = false;
		try
		{
			enabled = sharedPreferences.getBoolean("0435", false);
		}
		catch (Exception exception) { }
		// A status outside 0 to 2, or a status whose flag is off, falls through to the final true.
		if (enabled && status == 0) return false;

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		enabled = false;
		try
		{
			enabled = sharedPreferences.getBoolean("8a51", false);
		}
		catch (Exception exception) { }
		if (enabled && status == 1) return false;

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		enabled = false;
		try
		{
			enabled = sharedPreferences.getBoolean("ed5e", false);
		}
		catch (Exception exception) { }
		if (enabled && status == 2) return false;

		return true;
	}

	/**
	 * Returns fifteen strings in constructor-parameter order, with the channel and the item
	 * replaced by their ids, so both must be non-null. Empty complement slots appear as "-1", and
	 * note is passed without String.valueOf, so a null note set through setNote stays null in the
	 * array.
	 */
	public final String[] toStringArray()
	{
		return new String[]{
			String.valueOf(orderId),
			String.valueOf(takerId),
			String.valueOf(channel.getId()),
			String.valueOf(item.getItemId()),
			String.valueOf(complementIds[0]),
			String.valueOf(complementIds[1]),
			String.valueOf(complementIds[2]),
			String.valueOf(complementIds[3]),
			String.valueOf(complementIds[4]),
			String.valueOf(quantity),
			String.valueOf(editedQuantity),
			note,
			String.valueOf(time),
			String.valueOf(status),
			String.valueOf(paymentStatus)
		};
	}

	public final int getQuantity()
	{
		return quantity;
	}

	public final int getStatus()
	{
		return status;
	}

	/**
	 * Hashes the same fields equals compares. takerId and time are left out of both, so orders
	 * that differ only there are equal.
	 */
	@Override
	public final int hashCode()
	{
		return Objects.hash(orderId, channel, item, Arrays.hashCode(complementIds), quantity, editedQuantity, note, status, paymentStatus);
	}

	public final Account getChannel()
	{
		return channel;
	}

	public final String getTakerId()
	{
		return takerId;
	}

	public final long getTime()
	{
		return time;
	}

	public final void setEditedQuantity(int qty)
	{
		this.editedQuantity = qty;
	}

	public final void setOrderId(long orderId)
	{
		this.orderId = orderId;
	}

	public final void setNote(String note)
	{
		this.note = note;
	}

	public final void setPaymentStatus(int paymentStatus)
	{
		this.paymentStatus = paymentStatus;
	}

	/**
	 * Takes any int, including zero or negative values.
	 */
	public final void setQuantity(int qty)
	{
		this.quantity = qty;
	}

	public final void setStatus(int status)
	{
		this.status = status;
	}

	public final void setChannel(Account channel)
	{
		this.channel = channel;
	}

	public final void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * Compares complements by content and the item through Item.equals, which ignores
	 * availableOnline and position. note must be non-null, since it is compared with
	 * String.equals.
	 */
	@Override
	public final boolean equals(Object object)
	{
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;

		Order order = (Order)object;
		return orderId == order.orderId
			&& Objects.equals(channel, order.channel)
			&& Objects.equals(item, order.item)
			&& Arrays.equals(complementIds, order.complementIds)
			&& quantity == order.quantity
			&& editedQuantity == order.editedQuantity
			&& note.equals(order.note)
			&& status == order.status
			&& paymentStatus == order.paymentStatus;
	}
}
