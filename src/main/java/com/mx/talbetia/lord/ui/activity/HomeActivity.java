/*
 * TITLE_COLOR is an opaque ARGB int; TypeAdapter paints the selected row's text with it.
 */
package com.mx.talbetia.lord.ui.activity;

/**
 * The app's home screen, which is not in these files; the other screens read its title bar colour.
 */
public class HomeActivity extends BaseActivity
{
    public static int TITLE_COLOR = 0xffe8561e;
}
