/*
 * Draws a grid of numbered square blocks, lets callers attach per-block info that points to shared
 * styles, and reports taps on blocks to a listener. Each cell of mBlockArray holds a tag counted
 * row by row from 1. mBlockRangeMap maps that tag to the cell's on-screen rectangle, so
 * initDefaultBlockTag must rerun whenever the grid shape or block size changes. Block info is
 * keyed by the same tag strings and names a style by id, and draw looks up both maps for each
 * cell. Cells whose style is connected are merged into one outline traced by moveToNextConnectTag,
 * while other cells get a stroked square and an optional centered bitmap.
 */
package com.valdanix.common.view.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valdanix.common.base.BaseView;
import com.valdanix.common.library.R;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BlockSelectView extends BaseView {
	/**
	 * Style id to style, filled by addBlockStyle and read by draw and by the connect checks.
	 */
	private Map<String, BlockStyle> mBlockStyleMap = new HashMap<>();
	/**
	 * Tag string to that cell's rectangle, rebuilt by initDefaultBlockTag and also used to
	 * hit-test taps.
	 */
	private Map<String, BlockRange> mBlockRangeMap = new HashMap<>();
	/**
	 * Tag string to the caller's block info; keys that match no cell tag of the current grid are
	 * kept but never drawn.
	 */
	private Map<String, BlockInfo> mBlockInfoMap = new HashMap<>();
	/**
	 * Outer margin around the whole grid; bsvChildPadding below is the gap between neighbouring
	 * blocks, and both appear in every position and size formula.
	 */
	private float bsvPadding;
	private float bsvChildPadding;
	private int bsvDefaultSolid;
	private int bsvDefaultStroke;
	private Paint mDefaultBlockPaint;
	private Paint mTextPaint;
	/**最大方块的大小，将根据控件大小进行调整*/
	private float maxBlockSize;
	/**最大方块可以展示的大小*/
	private float defaultBlockSize;
	/**最大编号的大小*/
	private float maxTagSize;
	/**
	 * When true, draw makes a second pass that writes each block's tag number, for styles whose
	 * isShowTag is set.
	 */
	private boolean bsv_show_tag;
	private float mBlockStrokeWidth;
	private float mBlockTextSize;
	/**
	 * When false, cells without info or without a known style are left blank instead of drawn as
	 * default blocks.
	 */
	private boolean bsv_show_empty_view;

	private BlockOperationListener mOperationListener;
	/**
	 * First tag number; the column shift formulas subtract it to get zero-based positions.
	 */
	private static final  int defaultTag = 1;
	/**
	 * Indexed [column][row][0]; the last dimension only ever holds the tag. It starts at 3 by 3 so
	 * draw and touch have cells before any data is set.
	 */
	public int[][][] mBlockArray = new int[3][3][1];

	public BlockSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Builds tags and rectangles for the initial 3 by 3 grid.
		initDefaultBlockTag();
	}

	/**
	 * 设置信息
	 * @param blockInfoList 信息
	 */
	public void addBlockData(int columnCont,int rowCount,Map<String, BlockInfo> blockInfoList) {
		// Both counts must be at least 1, because mBlockArray[0] is read throughout the class.
		mBlockArray = new int[columnCont][rowCount][1];
		mBlockInfoMap.clear();
		if (blockInfoList != null) {
			mBlockInfoMap.putAll(blockInfoList);
		}
		initDefaultBlockTag();
		// Shrinks the block size if the new grid no longer fits the size limits, then rebuilds the
		// rectangles with that size.
		initBlockSize();
		requestLayout();
	}

	/**
	 * 数据刷新：columnCont,rowCount必须跟上一次一样
	 * @param blockInfoList 数据
	 */
	public void addBlockData(Map<String, BlockInfo> blockInfoList) {
		// Grid shape and rectangles are kept, so the new keys must already be numbered for the
		// current grid.
		mBlockInfoMap.clear();
		if (blockInfoList != null) {
			mBlockInfoMap.putAll(blockInfoList);
		}
		requestLayout();
	}

	/**
	 * 清除高亮
	 */
	public void clearBlockStyle(){
		// Only block info is removed and styles stay, so on the next frame every cell draws as an
		// empty block, or nothing when empty views are hidden.
		mBlockInfoMap.clear();
		postInvalidate();
	}


	public void addBlockStyle(Map<String, BlockStyle> blockStyleList) {
		mBlockStyleMap.clear();
		if (blockStyleList != null) {
			Set<String> keySet = blockStyleList.keySet();
			for (String key : keySet) {
				BlockStyle blockStyle = blockStyleList.get(key);
				// Bitmaps are decoded once here and stored on the caller's style objects; a zero
				// resource id means no image. No redraw is requested, so the styles show on the
				// next draw.
				if (blockStyle.defaultImageResource != 0) {
					blockStyle.defaultBitmap = BitmapFactory.decodeResource(getResources(), blockStyle.defaultImageResource);
				}
				if (blockStyle.selectImageResource != 0) {
					blockStyle.selectBitmap = BitmapFactory.decodeResource(getResources(), blockStyle.selectImageResource);
				}
			}
			mBlockStyleMap.putAll(blockStyleList);
		}
	}

	public void setListener(BlockOperationListener listener){
		mOperationListener = listener;
	}

	/**
	 * Numbers cells row by row: with 3 columns, row 0 gets 1..3 and row 1 gets 4..6, so tag = row
	 * * columns + column + 1.
	 */
	private void initDefaultBlockTag() {
		mBlockRangeMap.clear();
		int index = BlockSelectView.defaultTag;
		for (int j = 0; j < mBlockArray[0].length; j++) {
			for (int i = 0; i < mBlockArray.length; i++) {
				mBlockArray[i][j][0] = index;
				// Each block starts after the padding plus one block and one gap per earlier cell;
				// e.g. padding 10, size 40, gap 5 at column 1, row 0 gives left 55, top 10, right
				// 95, bottom 50.
				mBlockRangeMap.put(String.valueOf(index), new BlockRange(String.valueOf(index),bsvPadding + i * maxBlockSize + i * bsvChildPadding
						, bsvPadding + j * maxBlockSize + j * bsvChildPadding
						, bsvPadding + (i + 1) * maxBlockSize + i * bsvChildPadding
						, bsvPadding + (j + 1) * maxBlockSize + j * bsvChildPadding));
				index++;
			}
		}
	}

	/**
	 * 添加一行
	 * @param isTop true:上方添加，原来数据往下移动
	 */
	public void addRowList(boolean isTop){
		// One more row; tags are renumbered for the new shape. Without isTop the row goes at the
		// bottom and existing tags still name the same cells, so no keys move.
		mBlockArray = new int[mBlockArray.length][mBlockArray[0].length + 1][1];
		initDefaultBlockTag();
		if(isTop){
			Map<String, BlockInfo> blockInfoMap = new HashMap<>();
			Set<String> keySet = mBlockInfoMap.keySet();
			int tag;
			int nowTag;
			for (String key : keySet) {
				// Each key moves down one row by adding the column count, e.g. with 3 columns tag
				// 2 becomes 5.
				tag = Integer.valueOf(key);
				nowTag = tag + mBlockArray.length;
				blockInfoMap.put(String.valueOf(nowTag),mBlockInfoMap.get(key));
			}
			mBlockInfoMap.clear();
			mBlockInfoMap.putAll(blockInfoMap);
		}
		initBlockSize();
		requestLayout();
	}

	/**
	 * 添加一列
	 * @param isLeft true:左边添加，原来的往右移动
	 */
	public void addColumn(boolean isLeft){
		mBlockArray = new int[mBlockArray.length + 1][mBlockArray[0].length][1];
		// Old column count, needed to find which row a stored tag was in.
		int beforeLength = mBlockArray.length - 1;
		initDefaultBlockTag();
		Map<String, BlockInfo> blockInfoMap = new HashMap<>();
		int tag;
        int rowIndex;
		if(isLeft){//左边，原来的往右边移动一格
			Set<String> keySet = mBlockInfoMap.keySet();
			for (String key : keySet) {
				tag = Integer.valueOf(key);
				// Zero-based row of the old tag; every row adds one column to the count, so a tag
				// moves forward by one per earlier row, plus one more when the new column is on
				// the left. With 3 old columns, tag 5 (row 1, column 1) has rowIndex 1 and becomes
				// 7 on the left side or 6 on the right, matching the 4-column numbering.
				rowIndex = (tag-BlockSelectView.defaultTag)/beforeLength;
				blockInfoMap.put(String.valueOf(tag + rowIndex + BlockSelectView.defaultTag),mBlockInfoMap.get(key));
			}
		}else{
			Set<String> keySet = mBlockInfoMap.keySet();
			for (String key : keySet) {
				tag = Integer.valueOf(key);
				rowIndex = (tag-BlockSelectView.defaultTag)/beforeLength;
				blockInfoMap.put(String.valueOf(tag + rowIndex),mBlockInfoMap.get(key));
			}
		}
		mBlockInfoMap.clear();
		mBlockInfoMap.putAll(blockInfoMap);
		initBlockSize();
		requestLayout();
	}



	private void initBlockSize() {
		// Full grid width at the current block size: one block plus block-and-gap for each other
		// column, plus both margins.
		float maxWidth = (mBlockArray.length-1) * (maxBlockSize + bsvChildPadding) + maxBlockSize + 2 * bsvPadding;
		float maxHeight = (mBlockArray[0].length-1) * (maxBlockSize + bsvChildPadding) + maxBlockSize + 2 * bsvPadding;
		float width = defaultBlockSize;
		float height = defaultBlockSize;
		// mMaxWidth is the width limit held in the base class; if the grid would exceed it, blocks
		// take whatever width fits, e.g. limit 300, padding 10, gap 5 and 5 columns give (300 - 20
		// - 20) / 5 = 52.
		if (maxWidth > mMaxWidth) {
			width = (mMaxWidth - 2 * bsvPadding - (mBlockArray.length-1) * bsvChildPadding) / mBlockArray.length;
		}
		if (maxHeight > mMaxHeight) {
			height = (mMaxHeight - 2 * bsvPadding - (mBlockArray[0].length-1) * bsvChildPadding) / mBlockArray[0].length;
		}
		// The smaller side keeps blocks square, rounded to two decimals; when neither side
		// overflows the result is defaultBlockSize.
		maxBlockSize = new BigDecimal(Math.min(width, height)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		// Rectangles depend on maxBlockSize, so they must be rebuilt after it changes.
		initDefaultBlockTag();

	}

	@Override
	public void initPaint() {
		// draw and drawDefaultBlock set this paint's colour and style before each use, so the
		// values here are only starting values.
		mDefaultBlockPaint = new Paint();
		mDefaultBlockPaint.setAntiAlias(true);
		mDefaultBlockPaint.setDither(true);
		mDefaultBlockPaint.setColor(bsvDefaultSolid);
		mDefaultBlockPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mDefaultBlockPaint.setStrokeWidth(mBlockStrokeWidth);
		//初始化画笔
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mDefaultBlockPaint.setColor(bsvDefaultSolid);
		mDefaultBlockPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	public void initParams(AttributeSet attrs) {
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BlockSelectView);
		bsvPadding = typedArray.getDimension(R.styleable.BlockSelectView_bsv_padding,0);
		bsvChildPadding = typedArray.getDimension(R.styleable.BlockSelectView_bsv_child_padding,0);
		// getDimension returns these defaults as raw pixels (40 and 16), not dp.
		defaultBlockSize = typedArray.getDimension(R.styleable.BlockSelectView_bsv_max_block_size, 40);
		maxTagSize = typedArray.getDimension(R.styleable.BlockSelectView_bsv_max_tag_size, 16);
		mBlockStrokeWidth = typedArray.getDimension(R.styleable.BlockSelectView_bsv_block_stroke_width_size, DensityUtils.dp2px(mContext, 1.0f));
		mBlockTextSize = typedArray.getDimension(R.styleable.BlockSelectView_bsv_block_text_size, getResources().getDimension(R.dimen.cn_text_size_common));
		bsv_show_tag = typedArray.getBoolean(R.styleable.BlockSelectView_bsv_show_tag,false);
		bsv_show_empty_view = typedArray.getBoolean(R.styleable.BlockSelectView_bsv_show_empty_view,true);
		// Starts at the configured size; initBlockSize may shrink it later.
		maxBlockSize = defaultBlockSize;
		bsvDefaultStroke = typedArray.getColor(R.styleable.BlockSelectView_bsv_default_stroke, getResColorById(R.color.black));
		bsvDefaultSolid = typedArray.getColor(R.styleable.BlockSelectView_bsv_default_solid, getResColorById(R.color.white));
		VorLog.i("BlockSelectView_bsv_padding：" + bsvPadding);
		typedArray.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// isDrew marks cells already covered by a connected outline in this frame; it must be
		// cleared first or every connected shape would be skipped on the next frame.
		Set<String> keySet = mBlockInfoMap.keySet();
		//重置是否画过的标记
		for (String key : keySet) {
			mBlockInfoMap.get(key).isDrew = false;
		}
		// Rows are scanned top to bottom, so the first cell of a connected shape reached here is
		// in the shape's top row.
		for (int j = 0; j < mBlockArray[0].length; j++) {
			for (int i = 0; i < mBlockArray.length; i++) {
				int index = mBlockArray[i][j][0];
				BlockInfo blockInfo = mBlockInfoMap.get(String.valueOf(index));
				if (blockInfo != null && mBlockStyleMap.get(blockInfo.styleId) != null) {
					BlockStyle blockStyle = mBlockStyleMap.get(blockInfo.styleId);
					int colorId;
					if(blockInfo.isSelect){
						colorId = blockStyle.selectColor;
					}else{
						colorId = blockStyle.defaultColor;
					}
					Bitmap bitmap = null;
					if(blockInfo.isSelect){
						bitmap = blockStyle.selectBitmap;
					}else {
						bitmap = blockStyle.defaultBitmap;
					}
					mDefaultBlockPaint.setColor(colorId);
					mDefaultBlockPaint.setStyle(Paint.Style.STROKE);
					//解析区域
					BlockRange blockRange = mBlockRangeMap.get(String.valueOf(index));
					if (blockStyle.isConnect) {
						if(!blockInfo.isDrew){
							// The outline walk never marks inner cells, so a cell whose four
							// neighbours all share its connected style would otherwise start a
							// trace of its own.
							if (isMiddleConnect(i,j)) {//是连体的中间方块就不再画了
								continue;
							}
							mDefaultBlockPaint.setColor(colorId);
							mDefaultBlockPaint.setStyle(Paint.Style.STROKE);
							Path path = new Path();
							Range range = new Range();
							// The style's x and y offsets shift every point of the outline; range
							// collects the bounds used to place the label.
							savePath(path,range, blockStyle.x, blockStyle.y,i,j);
							canvas.drawPath(path, mDefaultBlockPaint);
							// Fill is drawn with the text paint after the stroke; a solidColor of
							// zero means no fill.
							if(blockStyle.solidColor != 0){
								mTextPaint.setColor(blockStyle.solidColor);
								mTextPaint.setStyle(Paint.Style.FILL);
								canvas.drawPath(path, mTextPaint);
							}
							if (blockStyle.isShowText &&  StringUtils.isNotEmptyWithNull(blockStyle.name)) {
								//绘制文字
								mTextPaint.setColor(blockStyle.textColor != 0 ? blockStyle.textColor : getResColorById(R.color.text_color_common));
								mTextPaint.setTextAlign(Paint.Align.CENTER);
								mTextPaint.setTextSize(mBlockTextSize);
								float[] rangeInfo = range.getMiddle();
								float lengthStr = mTextPaint.measureText(blockStyle.name);
								float size = mBlockTextSize;
								// If the name is wider than the shape, size drops to the width
								// minus 4 px shared per character, e.g. width 60 and a 4-character
								// name give 14; it is then capped by the shape's height.
								if (range.getWidth() < lengthStr) {
									size = Math.min(mBlockTextSize, (range.getWidth() - 4) / blockStyle.name.length());
								}
								size = Math.min(range.getHeight(), size);
								VorLog.i("size:" + size + "  mBlockTextSize");
								mTextPaint.setTextSize(size);
								Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
								// Moves the baseline so the middle of the font box sits on the
								// shape's vertical centre.
								int baseLineY = (int) rangeInfo[1] + (fm.bottom - fm.top) / 2 - fm.bottom;
								canvas.drawText(blockStyle.name, rangeInfo[0], baseLineY, mTextPaint);
							}
						} else {
							// The cell is already part of a traced outline, so it draws nothing,
							// not even its bitmap.
							continue;
						}
					} else {
						// Non-connected blocks are stroked with the style colour around their own
						// rectangle.
						canvas.drawRect(blockRange.left, blockRange.top, blockRange.right, blockRange.bottom, mDefaultBlockPaint);
					}
					//绘制图片
					mDefaultBlockPaint.setColor(colorId);
					mDefaultBlockPaint.setStyle(Paint.Style.STROKE);
					if(bitmap != null){
						//重新记录距离
						int bitmapWidth = bitmap.getWidth();
						int bitmapHeight = bitmap.getHeight();
						// The image area is the block inset by one eighth per side, e.g. a block
						// from 10 to 50 gives 15 to 45, an area 30 wide.
						int left = (int)((blockRange.right - blockRange.left)/8.0f + blockRange.left);
						int right = (int)(-(blockRange.right - blockRange.left)/8.0f + blockRange.right);
						int top = (int)((blockRange.bottom - blockRange.top)/8.0f + blockRange.top);
						int bottom = (int)(-(blockRange.bottom - blockRange.top)/8.0f + blockRange.bottom);
						int width = right - left;
						int height = bottom - top;
						// Larger bitmaps are scaled down keeping aspect ratio, e.g. a 60x40 bitmap
						// in a 30x30 area is over in both ways and wider than tall, so it becomes
						// 30x20; smaller ones keep their natural size.
						if(width <= bitmapWidth || height <= bitmapHeight){
							if (width >= bitmapWidth && height < bitmapHeight) {
								bitmapWidth = bitmapWidth * height / bitmapHeight;
								bitmapHeight = height;
							} else if (width < bitmapWidth && height >= bitmapHeight) {
								bitmapHeight = bitmapHeight * width / bitmapWidth;
								bitmapWidth = width;
							}else if (width < bitmapWidth && height < bitmapHeight) {
								if (bitmapHeight >= bitmapWidth) {
									bitmapWidth = bitmapWidth * height / bitmapHeight;
									bitmapHeight = height;
								} else {
									bitmapHeight = bitmapHeight * width / bitmapWidth;
									bitmapWidth = width;
								}
							}
						}
						// Centres the bitmap in the inset area, e.g. a height of 20 in 30 adds 5
						// at top and bottom.
						left = left +(width - bitmapWidth)/2;
						right = right -(width - bitmapWidth)/2;
						top = top+(height - bitmapHeight)/2;
						bottom = bottom-(height - bitmapHeight)/2;
						canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),new Rect(left,top,right,bottom),mDefaultBlockPaint);
					}
				} else {
					// Cells with no info or an unknown style id draw as a default block.
					if(bsv_show_empty_view){
						BlockRange blockRange = mBlockRangeMap.get(String.valueOf(index));
						drawDefaultBlock(canvas, blockRange.left, blockRange.top, blockRange.right, blockRange.bottom);
					}

				}
			}
		}

		//编号文字
		if (bsv_show_tag) {
			// Separate pass so tag numbers sit on top of all blocks and outlines already drawn.
			for (int j = 0; j < mBlockArray[0].length; j++) {
				for (int i = 0; i < mBlockArray.length; i++) {
					int index = mBlockArray[i][j][0];
					BlockInfo blockInfo = mBlockInfoMap.get(String.valueOf(index));
					if (blockInfo != null && mBlockStyleMap.get(blockInfo.styleId) != null
						&& mBlockStyleMap.get(blockInfo.styleId).isShowTag) {
						BlockStyle blockStyle = mBlockStyleMap.get(blockInfo.styleId);
						//绘制文字
						mTextPaint.setColor(blockStyle.textColor != 0 ? blockStyle.textColor : getResColorById(R.color.text_color_common));
						mTextPaint.setTextAlign(Paint.Align.CENTER);
						mTextPaint.setTextSize(maxTagSize);
						Range range = new Range(mBlockRangeMap.get(String.valueOf(index)));
						float[] rangeInfo = range.getMiddle();
						float lengthStr = mTextPaint.measureText(String.valueOf(index));
						float size = maxTagSize;
						if (range.getWidth() < lengthStr) {
							// Same shrink rule as the style name but without the 4 px margin,
							// using the tag's digit count.
							size = Math.min(maxTagSize, range.getWidth() / String.valueOf(index).length());
						}
						size = Math.min(range.getHeight(), size);
						VorLog.i("size:" + size + "  mBlockTextSize");
						mTextPaint.setTextSize(size);
						Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
						int baseLineY = (int) rangeInfo[1] + (fm.bottom - fm.top) / 2 - fm.bottom;
						canvas.drawText(String.valueOf(index), rangeInfo[0], baseLineY, mTextPaint);
					}
				}
			}
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Reset to the configured size so blocks can grow back when the grid got smaller, before
		// initBlockSize shrinks them again if needed.
		maxBlockSize = defaultBlockSize;
		initDefaultBlockTag();
		initBlockSize();
		postInvalidate();
		float width = maxBlockSize * mBlockArray.length + bsvChildPadding * (mBlockArray.length-1) + 2 * bsvPadding;
		float height = maxBlockSize * mBlockArray[0].length + bsvChildPadding * (mBlockArray[0].length-1) + 2 * bsvPadding;
		// Measured size is the smaller of the content size and the current limit; the limit fields
		// are overwritten with it.
		mMaxWidth = Math.min((int)width, mMaxWidth);
		mMaxHeight = Math.min((int)height,mMaxHeight);
		super.setMeasuredDimension(mMaxWidth, mMaxHeight);
	}

	@Override
	protected void changeDefaultSize() {
		// Natural grid size at the configured block size, capping the base class limits the same
		// way onMeasure does.
		float width = defaultBlockSize * mBlockArray.length + bsvChildPadding * (mBlockArray.length-1) + 2 * bsvPadding;
		float height = defaultBlockSize * mBlockArray[0].length + bsvChildPadding * (mBlockArray[0].length-1) + 2 * bsvPadding;
		mMaxWidth = Math.min((int)width, mMaxWidth);
		mMaxHeight = Math.min((int)height,mMaxHeight);
	}

	/**
	 * Traces the outline of the connected shape that starts at cell (i, j), beginning at its
	 * top-left corner and marking the start cell as drawn.
	 */
	private void savePath(Path path,Range range, int x, int y, int i, int j) {
		path.reset();
		int index = mBlockArray[i][j][0];
		BlockRange blockRange = mBlockRangeMap.get(String.valueOf(index));
		mBlockInfoMap.get(String.valueOf(index)).isDrew = true;
		path.moveTo(blockRange.left + x, blockRange.top + y);
		moveToNextConnectTag(true,range,path,String.valueOf(index), blockRange,x, y, i, j, true, false,false ,false);
	}

	/**
	 * Walks the shape's boundary one corner per call, down the left side, right along the bottom,
	 * up the right side and left along the top. The flags say which corner of block (x, y) the
	 * path is at. At each corner it checks the neighbour in the direction of travel: if it shares
	 * the connected style, the path crosses the gap onto that block and the neighbour is marked
	 * drawn; otherwise it follows the current block's edge to its next corner.
	 */
	private void moveToNextConnectTag(boolean isFirst,Range rangeInfo,Path path, String endTag,BlockRange range,int dx, int dy, int x, int y, boolean isLeftTop, boolean isLeftBottom, boolean isRightTop, boolean isRightBottom) {
		// The walk stops on coming back to the start block's top-left corner; isFirst keeps the
		// first call from stopping at once.
		if (!isFirst && isLeftTop && endTag.equals(range.tag)) {
			path.moveTo(range.left + dx, range.top + dy);
			rangeInfo.putRangeXy((int) range.left + dx,(int)  range.top + dy);
		} else if (isLeftTop) {
			boolean isSameConnectStyleBlock = false;
			// The leftmost column has no left neighbour, so the walk turns down.
			if (x != 0) {
				isSameConnectStyleBlock = isSameBlockStyleAndIsConnect(range.tag, String.valueOf(mBlockArray[x - 1][y][0]));
			}
			if (isSameConnectStyleBlock) {
				BlockRange blockRange = mBlockRangeMap.get(String.valueOf(mBlockArray[x - 1][y][0]));
				path.lineTo(blockRange.right + dx, blockRange.top + dy);
				rangeInfo.putRangeXy((int) range.right + dx,(int)  range.top + dy);
				mBlockInfoMap.get(String.valueOf(mBlockArray[x - 1][y][0])).isDrew = true;
				moveToNextConnectTag(false,rangeInfo,path,endTag, blockRange, dx, dy, x - 1, y, false, false, true, false);
			} else {
				path.lineTo(range.left + dx, range.bottom + dy);
				rangeInfo.putRangeXy((int) range.left + dx,(int)  range.bottom + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, range, dx, dy, x, y, false, true, false, false);
			}
		} else if (isLeftBottom) {
			boolean isSameConnectStyleBlock = false;
			// In the bottom row there is nothing below, so the walk turns right.
			if (y != mBlockArray[0].length - 1) {
				isSameConnectStyleBlock = isSameBlockStyleAndIsConnect(range.tag, String.valueOf(mBlockArray[x][y + 1][0]));
			}
			if (isSameConnectStyleBlock) {
				mBlockInfoMap.get(String.valueOf(mBlockArray[x][y + 1][0])).isDrew = true;
				BlockRange blockRange = mBlockRangeMap.get(String.valueOf(mBlockArray[x][y + 1][0]));
				path.lineTo(blockRange.left + dx, blockRange.top + dy);
				rangeInfo.putRangeXy((int) range.left + dx,(int)  range.top + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, blockRange, dx, dy, x, y + 1, true, false, false, false);
			} else {
				path.lineTo(range.right + dx, range.bottom + dy);
				rangeInfo.putRangeXy((int) range.right + dx,(int)  range.bottom + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, range, dx, dy, x, y, false, false, false, true);
			}
		} else if (isRightBottom) {
			boolean isSameConnectStyleBlock = false;
			// In the rightmost column there is nothing to the right, so the walk turns up.
			if (x != mBlockArray.length - 1) {
				isSameConnectStyleBlock = isSameBlockStyleAndIsConnect(range.tag, String.valueOf(mBlockArray[x + 1][y][0]));
			}
			if (isSameConnectStyleBlock) {
				mBlockInfoMap.get(String.valueOf(mBlockArray[x + 1][y][0])).isDrew = true;
				BlockRange blockRange = mBlockRangeMap.get(String.valueOf(mBlockArray[x + 1][y][0]));
				path.lineTo(blockRange.left + dx, blockRange.bottom + dy);
				rangeInfo.putRangeXy((int) range.left + dx,(int)  range.bottom + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, blockRange, dx, dy, x + 1, y, false, true, false, false);
			} else {
				path.lineTo(range.right + dx, range.top + dy);
				rangeInfo.putRangeXy((int) range.right + dx,(int)  range.top + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, range, dx, dy, x, y, false, false, true, false);
			}
		} else if (isRightTop) {//已经是最后一个位置了，判断的是上一个
			boolean isSameConnectStyleBlock = false;
			// In the top row there is nothing above, so the walk turns left back toward the
			// top-left corner.
			if (y != 0) {
				isSameConnectStyleBlock = isSameBlockStyleAndIsConnect(range.tag, String.valueOf(mBlockArray[x][y - 1][0]));
			}
			if (isSameConnectStyleBlock) {
				mBlockInfoMap.get(String.valueOf(mBlockArray[x][y - 1][0])).isDrew = true;
				BlockRange blockRange = mBlockRangeMap.get(String.valueOf(mBlockArray[x][y - 1][0]));
				path.lineTo(blockRange.right + dx, blockRange.bottom + dy);
				rangeInfo.putRangeXy((int) range.right + dx,(int)  range.bottom + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, blockRange, dx, dy, x, y - 1, false, false, false, true);
			} else {
				path.lineTo(range.left + dx, range.top + dy);
				rangeInfo.putRangeXy((int) range.left + dx,(int)  range.top + dy);
				moveToNextConnectTag(false,rangeInfo,path,endTag, range, dx, dy, x, y, true, false, false, false);
			}
		}
	}

	/**
	 * True only for a cell not on the grid edge whose four neighbours all share its connected
	 * style; edge cells always return false.
	 */
	private boolean isMiddleConnect(int x,int y) {
		boolean result = false;
		if(x ==0 || y == 0 || x == mBlockArray.length-1 || y == mBlockArray[0].length-1){
			//第一个，最后一个，两端的肯定不是
		}else{
			int middleIndex = mBlockArray[x][y][0];
			int index = mBlockArray[x][y - 1][0];
			boolean isSame = isSameBlockStyleAndIsConnect(String.valueOf(middleIndex), String.valueOf(index));
			if (isSame) {
				index = mBlockArray[x][y + 1][0];
				if(isSameBlockStyleAndIsConnect(String.valueOf(middleIndex), String.valueOf(index))){
					index = mBlockArray[x - 1][y][0];
					if(isSameBlockStyleAndIsConnect(String.valueOf(middleIndex), String.valueOf(index))){
						index = mBlockArray[x + 1][y][0];
						if(isSameBlockStyleAndIsConnect(String.valueOf(middleIndex), String.valueOf(index))){
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Both tags must have info whose style exists, both styles must be connected, and the style
	 * ids must be equal.
	 */
	private boolean isSameBlockStyleAndIsConnect(String firstTag, String secondTag){
		BlockInfo blockInfo = mBlockInfoMap.get(firstTag);
		BlockInfo secondBlockInfo = mBlockInfoMap.get(secondTag);
		return blockInfo != null && mBlockStyleMap.get(blockInfo.styleId) != null && mBlockStyleMap.get(blockInfo.styleId).isConnect && secondBlockInfo != null && mBlockStyleMap.get(secondBlockInfo.styleId) != null && mBlockStyleMap.get(secondBlockInfo.styleId).isConnect && blockInfo.styleId.equals(secondBlockInfo.styleId);
	}

	/**
	 * 画默认的背景方块：先画边框，再填充
	 *
	 * @param canvas
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void drawDefaultBlock(Canvas canvas, float left, float top, float right, float bottom) {
		// Stroke first, then fill over the same rectangle: the fill covers the inner half of the
		// border, leaving the outer half visible.
		mDefaultBlockPaint.setColor(bsvDefaultStroke);
		mDefaultBlockPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, top, right, bottom, mDefaultBlockPaint);
		mDefaultBlockPaint.setColor(bsvDefaultSolid);
		mDefaultBlockPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, top, right, bottom, mDefaultBlockPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a listener every event is consumed, including ACTION_DOWN, which is what lets the
		// matching ACTION_UP reach this view.
		boolean result = true;
		if(mOperationListener == null){
			result = super.onTouchEvent(event);
		}else{
			if(event.getAction() == MotionEvent.ACTION_UP){
				float x = event.getX();
				float y = event.getY();
				Set<String> keySet = mBlockRangeMap.keySet();
				for (String key : keySet) {
					BlockRange blockRange = mBlockRangeMap.get(key);
					// Edges count as inside; with a zero gap a tap on a shared edge matches two
					// cells and the HashMap order decides which one is reported. Taps in the
					// padding or gaps match nothing.
					if(x >= blockRange.left && (x <= blockRange.right) && y >= blockRange.top && (y <= blockRange.bottom)){
						//这个方块被点击了
						BlockInfo blockInfo = mBlockInfoMap.get(key);
						if(mOperationListener != null){
							mOperationListener.clickBlock(key,blockInfo);
						}
						break;
					}
				}
			}
		}
		return result;
	}

	public Map<String, BlockInfo> getBlockInfoMap() {
		// Returns the live map, so changes made through it show only on the next redraw.
		return mBlockInfoMap;
	}

	public void addBlockInfo(String tag, BlockInfo blockInfo) {
		// Replaces any info already at this tag; the tag is not checked against the grid, and only
		// tags of existing cells are drawn.
		mBlockInfoMap.put(tag, blockInfo);
		postInvalidate();
	}

	public void removeBlockInfo(String tag) {
		mBlockInfoMap.remove(tag);
		postInvalidate();
	}

	/**
	 * Bounding box of points, used to centre and size text; -1 in a field means no point recorded
	 * yet.
	 */
	private class Range{
		public float left = -1;
		public float right = -1;
		public float top = -1;
		public float bottom = -1;
		Range(){

		}
		Range(BlockRange blockRange){
			this.left = blockRange.left;
			this.top = blockRange.top;
			this.right = blockRange.right;
			this.bottom = blockRange.bottom;
		}
		/**
		 * 保存点
		 * @param x
		 * @param y
		 */
		public void putRangeXy(int x,int y){
			// The first point sets all four sides, so the min and max below start from a real
			// point.
			if(left == -1){
				left = x;
			}
			if(right == -1){
				right = x;
			}
			if(top == -1){
				top = y;
			}
			if(bottom == -1){
				bottom = y;
			}
			left = Math.min(left, x);
			right = Math.max(right, x);
			top = Math.min(top, y);
			bottom = Math.max(bottom, y);
		}

		public float[] getMiddle(){
			return new float[]{(left + right) / 2, (top + bottom) / 2};
		}

		public float getWidth(){
			return right - left;
		}

		public float getHeight(){
			return bottom - top;
		}
	}
}
