/*
 * Builds and caches every bitmap the solitaire table draws: the background, the 52 card faces, the
 * card back, the pile placeholders, the font glyphs and the toolbar with its icons. All sizes come
 * from the CardLayout set by setLayout, which must be called before onSizeChanged triggers
 * loadAll. Each loader compares the new size with the size it last used and redraws only on a
 * change, so repeated size events are cheap. Registered as a GameOptions listener from
 * construction until unregister, it redraws the background or card back when those preferences
 * change.
 */
package com.prileren.solitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.layout.CardLayout;

import net.kmob.standalonecardsgames.R;

import java.lang.ref.SoftReference;

public class CardBitmaps implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Indexed by GameOptions.background, so that option must stay within 0..3.
	 */
	private static int[] backgroundIds = new int[] {
		  R.drawable.bg1,
		  R.drawable.bg2,
		  R.drawable.bg3,
		  R.drawable.bg4 
	};
	/**
	 * Rank images in ace-to-king order, so index j is rank j+1; redCardIds uses the same order.
	 */
	private static int[] blackCardIds = new int[] {
		  R.drawable.card_black_a,
		  R.drawable.card_black_2,
		  R.drawable.card_black_3,
		  R.drawable.card_black_4,
		  R.drawable.card_black_5,
		  R.drawable.card_black_6,
		  R.drawable.card_black_7,
		  R.drawable.card_black_8,
		  R.drawable.card_black_9,
		  R.drawable.card_black_10,
		  R.drawable.card_black_j,
		  R.drawable.card_black_q,
		  R.drawable.card_black_k  
	  };
	private static int[] redCardIds = new int[] {
		  R.drawable.card_red_a,
		  R.drawable.card_red_2,
		  R.drawable.card_red_3,
		  R.drawable.card_red_4,
		  R.drawable.card_red_5,
		  R.drawable.card_red_6,
		  R.drawable.card_red_7,
		  R.drawable.card_red_8,
		  R.drawable.card_red_9,
		  R.drawable.card_red_10,
		  R.drawable.card_red_j,
		  R.drawable.card_red_q,
		  R.drawable.card_red_k  
	  };
	/**
	 * Suit order spades, hearts, clubs, diamonds is shared with largeSuitIds, cardFaceIds and
	 * spiderSuitIds, and it is the first index of cardBitmaps.
	 */
	private static int[] smallSuitIds = new int[] {
		  R.drawable.small_spades,
		  R.drawable.small_hearts,
		  R.drawable.small_clubs,
		  R.drawable.small_diamonds  
	  };
	private static int[] largeSuitIds = new int[] {
		R.drawable.large_spades,
		R.drawable.large_hearts,
		R.drawable.large_clubs,
		R.drawable.large_diamonds
	};
	/**
	 * Per suit, entry 0 is the face art for ranks ace to ten, and entries 1..3 are jack, queen and
	 * king.
	 */
	private static int[][] cardFaceIds = new int[][] {
		new int[] {
			R.drawable.card_img_spades,
			R.drawable.card_img_spades_j,
			R.drawable.card_img_spades_q,
			R.drawable.card_img_spades_k
		},
		new int[] {
			R.drawable.card_img_hearts,
			R.drawable.card_img_hearts_j,
			R.drawable.card_img_hearts_q,
			R.drawable.card_img_hearts_k
		},
		new int[] {
			R.drawable.card_img_clubs,
			R.drawable.card_img_clubs_j,
			R.drawable.card_img_clubs_q,
			R.drawable.card_img_clubs_k
		},
		new int[] {
			R.drawable.card_img_diamonds,
			R.drawable.card_img_diamonds_j,
			R.drawable.card_img_diamonds_q,
			R.drawable.card_img_diamonds_k
		}
	};

	/**
	 * Indexed by GameOptions.cardBack.
	 */
	private static int[] cardBackIds = new int[] {
		R.drawable.card_back1,
		R.drawable.card_back2,
		R.drawable.card_back3,
		R.drawable.card_back4
	  };
	private static int[] spiderSuitIds = new int[] {
		R.drawable.spider_spades,
		R.drawable.spider_hearts,
		R.drawable.spider_clubs,
		R.drawable.spider_diamonds
	  };
	/**
	 * Entries 0..9 are digits and 10..13 the symbols that getFontBitmap maps; 14..17 are the
	 * labels returned by the get*Font methods.
	 */
	private static int[] fontIds = new int[] {
		  R.drawable.font_0,
		  R.drawable.font_1,
		  R.drawable.font_2,
		  R.drawable.font_3,
		  R.drawable.font_4,
		  R.drawable.font_5,
		  R.drawable.font_6,
		  R.drawable.font_7,
		  R.drawable.font_8,
		  R.drawable.font_9,
		  R.drawable.font_colon,
		  R.drawable.font_minus,
		  R.drawable.font_dollar,
		  R.drawable.font_hash,
		  R.drawable.font_moves,
		  R.drawable.font_score,
		  R.drawable.font_time,
		  R.drawable.font_game
	  };
	/**
	 * Order must match the indexes passed to getIcon and layout.buttonWidth.
	 */
	private static int[] iconIds = new int[] {
		  R.drawable.icon_hint,
		  R.drawable.icon_undo,
		  R.drawable.icon_complete,
		  R.drawable.icon_settings,
		  R.drawable.icon_game
	  };
	private Context context;
	private Bitmap cardBack;
	/**
	 * Indexed [suit row][rank-1]; loadCards replaces the whole array in one assignment.
	 */
	private Bitmap[][] cardBitmaps = new Bitmap[4][13];
	private Bitmap[] spiderSuitBitmaps = new Bitmap[4];
	private Bitmap background;
	private Bitmap stackBitmap;
	private Bitmap foundationBitmap;
	private Bitmap deckBitmap;
	private Bitmap noBitmap;
	private Bitmap toolbarBitmap;
	private Bitmap hintBorderBitmap;
	private SoftReference backgroundRef; // previous background, kept softly for reuse when the screen size changes back
	
	private Bitmap[] fontBitmaps = new Bitmap[fontIds.length]; 
	private Bitmap[] iconBitmaps = new Bitmap[iconIds.length];
	/**
	 * Start at 0, so the first load with real sizes always differs and draws everything.
	 */
	private int cardWidth, cardHeight;
	private int bgWidth, bgHeight;
	private int fontSize;
	private int toolbarHeight;
	private CardLayout layout;
	
	public CardBitmaps (Context context) {
		this.context = context;
		
		GameOptions.addListener(this);
	}

	/**
	 * Draws a drawable resource stretched to exactly width by height in a new bitmap.
	 */
	private Bitmap createResourceBitmap(int id, int width, int height) {
	  	return drawResourceBitmap(id, width, height, Bitmap.Config.ARGB_8888);
	}

	private Bitmap drawResourceBitmap(int id, int width, int height, Bitmap.Config format) {
	  	Drawable drawable = context.getResources().getDrawable(id);
		Bitmap def = createBitmapSafely(width, height, format);
		Canvas canvas = new Canvas(def);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return def;
	}

	/**
	 * After an OutOfMemoryError it requests a collection, waits 20 ms and tries once more; a
	 * second OutOfMemoryError goes to the caller, and loadAll turns that into process exit.
	 */
	private static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
	    Bitmap b = null;
	    try {
	        b = Bitmap.createBitmap(width, height, config);
	    } catch (OutOfMemoryError e) {
	    	Log.w("Bitmaps", "createBitmap failed: out of memory", e);
	        System.gc();
	        try {
				Thread.sleep(20);
			} catch (InterruptedException e1) {
			}
	        b = Bitmap.createBitmap(width, height, config);
	    }
	    return b;
	}
	/**
	 * Returns orig itself when it already has the target size; otherwise returns a new bitmap and
	 * leaves orig as it was.
	 */
	private Bitmap scaleBitmap(Bitmap orig, int width, int height)
	{
		if (orig.getWidth() != width || orig.getHeight() != height) {
			BitmapDrawable drawable = new BitmapDrawable(orig);
			drawable.setBounds(0, 0, width, height);
			orig = createArgbBitmap(width, height);
			drawable.draw(new Canvas(orig));
		}
		return orig;
	}
	/**
	 * Bounds are in the 97x143 reference card space used by loadCards.
	 */
	private Drawable getDrawableAt(int id, int x, int y, int width, int height) {
		Drawable drawable = context.getResources().getDrawable(id);
		drawable.setBounds(x, y, x+width, y+height);
		return drawable;
	}
	private Drawable[] getDrawables(int[] ids, int x, int y, int width, int height) {
		Drawable[] ret = new Drawable[ids.length];
		for (int i = 0; i < ids.length; i++)
			ret[i] = getDrawableAt(ids[i], x, y, width, height);
		return ret;
	}
	private static Bitmap createArgbBitmap(int width, int height) {
		return createBitmapSafely(width, height, Bitmap.Config.ARGB_8888);
	}
	private Bitmap loadCardSizedBitmap(int id) {
		return createResourceBitmap(id, cardWidth, cardHeight);
	}
	/**
	 * Both the current and the softly cached background show the old option's image, so both are
	 * recycled before reloading, or a later size change could bring back the old picture.
	 */
	private void clearBackground() {
		Log.d("Bitmaps", "Background changed");
		Bitmap bg = background;
		background = null;
		if (bg != null) {
			bg.recycle();
			System.gc();
		}
		if (backgroundRef != null) {
			bg = (Bitmap) backgroundRef.get();
			backgroundRef.clear();
			backgroundRef = null;
			
			if (bg != null) {
				bg.recycle();
				System.gc();
			}
		}
		loadBackgroundBitmap();
	}
	/**
	 * Any failure, including a repeated out-of-memory, ends the process with status 1. setLayout
	 * must have been called first, or the first layout access fails here.
	 */
	private void loadAll() {
		try {
			Log.i("Bitmaps","loaing...");
			Log.d("Bitmaps","loadBackground");
			updateBackgroundSize();
			Log.d("Bitmaps","loadCardsAndStacks");
			loadCards();
			Log.d("Bitmaps","loadFonts");
			loadFonts();
			Log.d("Bitmaps","loadToolbar");
			loadToolbar();
			System.gc();
			Log.i("Bitmaps","loaded!");
		} catch (Throwable e) {
			Log.w("Bitmaps","load failed, exit...", e);
			System.exit(1);
		}
	}
	/**
	 * Draws the background only when the layout size differs from the one last drawn.
	 */
	private void updateBackgroundSize() {
		int width = layout.getWidth();
		int height = layout.getHeight();
		if (width != bgWidth || height != bgHeight) {
			bgWidth = width;
			bgHeight = height;
			loadBackgroundBitmap();
		}
	}
	/**
	 * Keeps the outgoing background softly so that switching back to its size can reuse it. For
	 * example, 800x480 then 480x800: the 800x480 bitmap goes into backgroundRef and a 480x800 one
	 * is drawn. Switching back finds a matching cached bitmap and reuses it, and backgroundRef
	 * then holds the 480x800 one. Only one previous size is remembered.
	 */
	private void loadBackgroundBitmap() {
		SoftReference save = null;
		Bitmap cached = null;
		if (background != null)
			save = new SoftReference(background);
		if (backgroundRef != null)
			cached = (Bitmap) backgroundRef.get();
		if (cached != null && cached.getWidth() == bgWidth && cached.getHeight() == bgHeight) {
			Log.d("Bitmaps", "Use cached background: "+bgWidth+"x"+bgHeight);
			background = cached;
		} else {
			Log.d("Bitmaps", "New background loaded: "+bgWidth+"x"+bgHeight);
			// RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
			background = drawResourceBitmap(backgroundIds[GameOptions.background], bgWidth, bgHeight, Bitmap.Config.RGB_565);
		}
		backgroundRef = save;
	}
	private void loadCardBack() {
		cardBack = loadCardSizedBitmap(cardBackIds[GameOptions.cardBack]);
	}
	private void loadCards() {
		int width = layout.getCardWidth();
		int height = layout.getCardHeight();
		if (cardWidth != width || cardHeight != height) {
			cardWidth = width;
			cardHeight = height;
			// Every card is composed at a fixed 97x143 size from layers placed at set offsets,
			// then scaled once to the layout's card size.
			Drawable cardBg = getDrawableAt(R.drawable.card_bg, 0, 0, 97, 143);
			Drawable cardFrame = getDrawableAt(R.drawable.card_border, 0, 0, 97, 143);
			Drawable[] blackRanks = getDrawables(blackCardIds, 3, 6, 48, 40);
			Drawable[] redRanks = getDrawables(redCardIds, 3, 6, 48, 40);
			Drawable[] smallSuits = getDrawables(smallSuitIds, 4, 43, 28, 34);
			Drawable[] largeSuits = getDrawables(largeSuitIds, 60, 4, 32, 38);
			Drawable[][] cardImgs = new Drawable[cardFaceIds.length][];
			for (int i = 0; i < cardImgs.length; i++)
				cardImgs[i] = getDrawables(cardFaceIds[i], 0, 44, 97, 99);
			Bitmap[][] newBitmaps = new Bitmap[4][13];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 13; j++) {
					Bitmap def = createArgbBitmap(97, 143);
					Canvas canvas = new Canvas(def);
					cardBg.draw(canvas);
					// Ranks ace to ten (j 0..9) share the suit's face art; j 10, 11 and 12 pick
					// jack, queen and king through j-9, which gives 1..3.
					if (j < 10) 
						cardImgs[i][0].draw(canvas);
					else 
						cardImgs[i][j-9].draw(canvas);
					cardFrame.draw(canvas);
					largeSuits[i].draw(canvas);
					smallSuits[i].draw(canvas);
					// Rows 0 and 2 (spades, clubs) get black rank images and rows 1 and 3 get red
					// ones.
					if (i == 0 || i == 2) 
						blackRanks[j].draw(canvas);
					else 
						redRanks[j].draw(canvas);
					newBitmaps[i][j] = scaleBitmap(def, cardWidth, cardHeight);
				}
			}
			// Assigned only after all 52 cards are built, so readers never see a partly filled
			// array.
			cardBitmaps = newBitmaps;
			// The card back and the placeholders depend on card size, so they are rebuilt here
			// rather than on each load.
			loadCardBack();
			stackBitmap = loadCardSizedBitmap(R.drawable.stack);
			foundationBitmap = loadCardSizedBitmap(R.drawable.foundation);
			deckBitmap = loadCardSizedBitmap(R.drawable.deck);
			noBitmap = loadCardSizedBitmap(R.drawable.no);
			for (int i = 0; i < 4; i++)
				spiderSuitBitmaps[i] = loadCardSizedBitmap(spiderSuitIds[i]);
			// Grows the card by the overlap on every side; with a 60x88 card and overlap 4 the
			// border is 68x96.
			hintBorderBitmap = createResourceBitmap(R.drawable.hint_border, cardWidth+2*layout.getOverlap(), cardHeight+2*layout.getOverlap());
		}
	}

	private void loadFonts() {
		// The top margin serves as glyph height; each glyph's width comes from layout.glyphAt(i).
		if (fontSize != layout.getTopMargin()) {
			fontSize  = layout.getTopMargin();
			for (int i = 0; i < fontBitmaps.length; i++)
				fontBitmaps[i] = createResourceBitmap(fontIds[i], layout.glyphAt(i), fontSize);
		}
	}
	private void loadToolbar() {
		int size = layout.getBottomOffset();
		// The toolbar spans the full layout width and uses the bottom offset as its height, as do
		// the icons.
		if (toolbarHeight != size) {
			toolbarHeight = size;
			toolbarBitmap = createResourceBitmap(R.drawable.toolbar, layout.getWidth(), toolbarHeight);
			for (int i = 0; i < iconBitmaps.length; i++)
				iconBitmaps[i] = createResourceBitmap(iconIds[i], layout.buttonWidth(i), size);
		}
	}
	public Bitmap getBackground() {
		return background;
	}
	/**
	 * Characters other than digits and the four handled symbols return null.
	 */
	public Bitmap getFontBitmap(char c) {
		Bitmap ret = null;
		if (c >= '0' && c <= '9')
			ret = fontBitmaps[c-'0'];
		else switch (c) {
			case ':': ret = fontBitmaps[10]; break;
			case '-': ret = fontBitmaps[11]; break;
			case '$': ret = fontBitmaps[12]; break;
			case '#': ret = fontBitmaps[13]; break;
		}
		return ret;
	}
	public Bitmap getIcon(int index) {
		return iconBitmaps[index];
	}
	/**
	 * getId() must fall within 0..3 and getRank() within 1..13; rank 1 reads column 0.
	 */
	public Bitmap getCard(Card c) {
		return cardBitmaps[c.getId()][c.getRank()-1];
	}
	
	/**
	 * The arguments are unused, because sizes are read from layout.
	 */
	public void onSizeChanged(int cx, int cy) {
		loadAll();
	}
	public void setLayout(CardLayout layout) {
		this.layout = layout;
	}
	public Bitmap getCardBack() {
		return cardBack;
	}
	public Bitmap getSpiderSuit(int i) {
		return spiderSuitBitmaps[i];
	}
	public Bitmap getStack() {
		return stackBitmap;
	}
	public Bitmap getDeck() {
		return deckBitmap;
	}
	public Bitmap getNo() {
		return noBitmap;
	}
	public Bitmap getGameFont() {
		return fontBitmaps[17];
	}
	public Bitmap getMovesFont() {
		return fontBitmaps[14];
	}
	public Bitmap getScoreFont() {
		return fontBitmaps[15];
	}
	public Bitmap getTimeFont() {
		return fontBitmaps[16];
	}
	public Bitmap getFoundation() {
		return foundationBitmap;
	}
	public Bitmap getHintBorder() {
		return hintBorderBitmap;
	}
	public Bitmap getToolbar() {
		return toolbarBitmap;
	}
	public void unregister() {
		GameOptions.removeListener(this);
	}
	/**
	 * Other keys are ignored; the card back is redrawn at the current card size.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("background".equals(key))
			clearBackground();
		else if ("card_back".equals(key))
			loadCardBack();
	}
}
