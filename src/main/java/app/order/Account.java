package app.order;

public final class Account
{
}
