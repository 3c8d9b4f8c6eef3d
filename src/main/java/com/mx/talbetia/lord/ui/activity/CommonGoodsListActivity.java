package com.mx.talbetia.lord.ui.activity;

/**
 * The goods list of a category, opened with the extras "name", "from" and "cid". Its list is not in
 * these files: this screen stands in for it.
 */
public class CommonGoodsListActivity extends BaseActivity
{
}
