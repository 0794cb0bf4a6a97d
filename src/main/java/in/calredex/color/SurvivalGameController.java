package in.calredex.color;

import android.content.Context;
import android.content.Intent;

public class SurvivalGameController extends GameController {
	public SurvivalGameController(Context ctx) {
		super(ctx);
	}

	@Override
	public void startNewLevel(int lvl) {
		level = lvl;
		score = 0;

		currentGamePictures = new Picture[10];

		// generate level-based pictures
		for (int i = 0; i < 10; i++) {
			int levelsPerRank = 3;
			// At level 1 the value is round(gauss/2)+1, so it averages 1. At level
			// 4 it is round(1+gauss/2)+1, averaging 2.
			int qlevel = (int) Math.round((level - 1) / (double) levelsPerRank
					+ rnd.nextGaussian() / 2) + 1;
			if (qlevel <= 0)
				qlevel = 1;
			if (qlevel >= 5)
				qlevel = 4;

			currentGamePictures[i] = pool.getMeARandomUnusedPicture(rnd, qlevel);
		}

		// don't know what to show yet
		currentPictureNumber = -1;
	}

	@Override
	public void showNextPicture(Context ctx) {
		if (currentPictureNumber + 1 == currentGamePictures.length) {
			startNewLevel(++level);
			
		}
		currentPictureNumber++;
		Intent intent = new Intent(ctx, GuessActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public boolean didJustOpenNewLevel() {
		// Survival mode never reports these events.
		return false;
	}

	@Override
	public boolean didJustGetHighScore() {
		return false;
	}

}
