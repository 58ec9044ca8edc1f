/*
 * Callback contract for being told that the selected team has changed.
 */
package view.Team;

public interface OnChangeTeam {
        public void teamChanged();

}
