/*
 * Lays its children out in equal cells, row by row. The spacing is skipped when drawing, so the
 * view's background shows through it. Measuring takes two passes: the first finds the tallest
 * child at cell width, and the second forces every child to that height. onDraw only fills the
 * cells left empty after the last child.
 */
package com.baidu.home.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal cells, setColumnCount to a row. The spacing between the
 * cells shows the background colour; the cells the last row leaves empty show the empty-area
 * colour.
 */
public class GridLayout extends ViewGroup {
    private int columnCount = 1;
    private int horizontalSpacing = 1;
    private int verticalSpacing = 1;
    private int cellWidth;
    private int cellHeight;
    private final Paint emptyPaint = new Paint();

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this line the empty cells would not be
        // filled.
        setWillNotDraw(false);
    }

    public void setColumnCount(int count) {
        // Clamped to at least 1, so the divisions in measure, layout and draw never divide by
        // zero.
        columnCount = Math.max(1, count);
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setEmptyAreaColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // For example, width 1000, 4 columns and spacing 1 give (1000 - 3) / 4 = 249. The rows
        // then cover 999 pixels, and the last pixel on the right is left over.
        cellWidth = (width - (columnCount - 1) * horizontalSpacing) / columnCount;
        int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        cellHeight = 0;
        for (int i = 0; i < count; i++) {
            // An unspecified height lets each child report its natural height at the fixed cell
            // width.
            getChildAt(i).measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellHeight = Math.max(cellHeight, getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < count; i++) {
            // The second pass gives every child exactly the tallest height, so all cells match.
            getChildAt(i).measure(widthSpec, MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Rounds up, so 5 children in 4 columns make (5 + 3) / 4 = 2 rows.
        int rows = (count + columnCount - 1) / columnCount;
        // The width is the spec size whatever its mode. For example, 2 rows of 100 with spacing 1
        // are 201 tall, and no children give height 0.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cellHeight + (rows - 1) * verticalSpacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Fills rows left to right. For example, with 4 columns, cell 249 × 100 and spacing 1,
            // child 5 sits in column 1 of row 1, at left 250 and top 101.
            int left = (i % columnCount) * (cellWidth + horizontalSpacing);
            int top = (i / columnCount) * (cellHeight + verticalSpacing);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        int rows = (count + columnCount - 1) / columnCount;
        // Walks the cells after the last child up to the end of its row. For 5 children in 4
        // columns, that is cells 5, 6 and 7.
        for (int i = count; i < rows * columnCount; i++) {
            int left = (i % columnCount) * (cellWidth + horizontalSpacing);
            int top = (i / columnCount) * (cellHeight + verticalSpacing);
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, emptyPaint);
        }
    }

    /**
     * The grid sets each cell's size itself; onMeasure and onLayout never read these params.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
