/**
 * One round brick (a satellite) of the game: centre, radius and 24-bit RGB colour, in pixels.
 */
class Brick {
  int x, y;
  int radius;
  int color;
}
