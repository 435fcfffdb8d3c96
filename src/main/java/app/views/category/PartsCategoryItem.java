package app.views.category;

import com.es.CEdev.R;
import com.selveno.domain.models.partsList.PartsListBase;

import app.model.enums.FilterResultType;

import rx.subjects.PublishSubject;

/**
 * A category header of a parts list with the number of its parts. A tap sends the row's position on
 * selectSubject (its parts toggle their visibility); opening it again also sends it on
 * expandSubject (the list scrolls to it).
 */
public class PartsCategoryItem extends PartsListBase {
    public String title;
    public int count;
    public int icon;
    public PublishSubject<Integer> selectSubject = PublishSubject.create();
    public PublishSubject<Integer> expandSubject = PublishSubject.create();

    public PartsCategoryItem(FilterResultType client, int count, String title, boolean collapsed) {
        super(client);
        this.count = count;
        this.title = title;
        this.icon = collapsed ? R.drawable.chevron_collapsed : R.drawable.chevron_expanded;
    }
}
