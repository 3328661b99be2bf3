/*
 * Activity class that inherits all its behaviour from MeteoroidActivity unchanged.
 */
package com.belbero.g31dfw3tkzccn2y;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity {
}
