/**
 * Receives the answer of a YesOrNoDialogue.
 */
interface YesOrNoCallback {
  void gotAnswer(boolean yes_or_no);
}
