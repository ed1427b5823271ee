/*
 * Click listener for the search results screen, where id picks the action. Id 0 pops the back
 * stack and posts a new search request built from the owner's parameters and route mode. Any other
 * id restarts the search.
 */
package app.screens;

import android.view.View;

import app.events.SearchRequestEvent;

public final class ClickHandler implements View.OnClickListener {

  public final int id;
  public final SearchResultsFragment owner;

  public ClickHandler(SearchResultsFragment owner, int id) {
    this.id = id;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    switch (this.id) {
      case 0:
        owner.settings.popBackStack(false);
        owner.eventBus.post(new SearchRequestEvent(owner.searchParams, owner.routeMode));
        break;
      default:
        owner.startSearch();
        break;
    }
  }
}
