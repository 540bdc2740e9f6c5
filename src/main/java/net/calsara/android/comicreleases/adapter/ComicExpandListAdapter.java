/*
 * Groups an array of comics into series by name for an expandable list, keeping series in the
 * order each name first appears. Each group is a SerieDTO built from its first comic's name and
 * editorial, with its comic count filled in once grouping ends. Rows are drawn by building a
 * GroupListAdapter or ComicListAdapter on each call and asking it for one view. Long-pressing a
 * comic opens ComicListAdapter's context menu, and the chosen item is passed to
 * ComicListAdapter.selectContextMenu with the comic found from the packed position.
 */
package net.calsara.android.comicreleases.adapter;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calsara.android.comicreleases.activity.AbstractBaseActivity;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.SerieDTO;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;

public class ComicExpandListAdapter extends BaseExpandableListAdapter {

	private AbstractBaseActivity activity;
	/**
	 * Each instance keeps its own groups and children.
	 */
	private SerieDTO [] arraySeries;
	/**
	 * Keyed by series name, each list holds that series' comics in input order; the keys are
	 * exactly the names in arraySeries, so a group's getNombre always finds its list.
	 */
	private Map<String,List<ComicDTO>> mapaComics;

	public ComicExpandListAdapter(AbstractBaseActivity activity, ComicDTO[] datos) {
		this.activity = activity;

		mapaComics = new HashMap<String,List<ComicDTO>>();

		List<SerieDTO> listaSeries = new ArrayList<SerieDTO>();

        // Example: comics named A, B, A give groups [A, B], with both A comics in A's list; an
        // empty array gives zero groups.
        for( ComicDTO comic: datos) {
        	String clave = comic.getNombre();
        	List<ComicDTO> listaComics;

        	if(mapaComics.containsKey(clave)) {
        		listaComics = mapaComics.get(clave);
        	} else {
        		listaComics = new ArrayList<ComicDTO>();
        		mapaComics.put(clave, listaComics);

        		// The count starts at 0 because the group's comics are not all known until the
        		// loop ends.
        		SerieDTO serie = new SerieDTO(clave, comic.getEditorial(), 0);
        		listaSeries.add(serie);
        	}

        	listaComics.add(comic);
        }

        arraySeries = new SerieDTO[listaSeries.size()];
        int i=0;
        for(SerieDTO serie : listaSeries) {
        	arraySeries[i]=serie;
        	// getChildrenCount reads arraySeries[i], so the slot must be filled on the line before
        	// this call; for the A, B, A example, A gets 2 and B gets 1.
        	serie.setCantidadComics(getChildrenCount(i));
        	i++;
        }
    }


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		SerieDTO serie = (SerieDTO)getGroup(groupPosition);
        return mapaComics.get(serie.getNombre()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so children at the same position in different groups
		// share an id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SerieDTO serie = (SerieDTO)getGroup(groupPosition);
		List<ComicDTO> listaComics = mapaComics.get(serie.getNombre());

        // The list is copied into an array because ComicListAdapter takes an array and getView
        // indexes it by position.
        ComicDTO [] array = new ComicDTO [listaComics.size()];
        int i = 0;
        for( ComicDTO comicDTO : listaComics ) {
        	array[i++]=comicDTO;
        }

        // Builds a list adapter over just this group's comics, so childPosition indexes straight
        // into it. Its constructor also replaces ComicListAdapter's static series map with this
        // group's comics; onContextItemSelected rebuilds it for the selected comic's group before
        // the follow actions read it.
        ComicListAdapter adapter = new ComicListAdapter(activity, array);
        return adapter.getView(childPosition, convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		SerieDTO serie = (SerieDTO)getGroup(groupPosition);
        return mapaComics.get(serie.getNombre()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arraySeries[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return arraySeries.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new adapter over all series is built for every group row, and only the row at
		// groupPosition is returned.
		GroupListAdapter adapter = new GroupListAdapter(activity, arraySeries, isExpanded);
		return adapter.getView(groupPosition, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Muestra el menú contextual al mantener pulsado un cómic de una serie
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        long packedPosition = info.packedPosition;
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

        // getPackedPositionChild gives -1 for a series header row, so long-pressing a header shows
        // no menu.
        if (childPosition != -1) {
	        SerieDTO serie = (SerieDTO)getGroup(groupPosition);
			List<ComicDTO> listaComics = mapaComics.get(serie.getNombre());
			ComicDTO comicActual = listaComics.get(childPosition);

	        ComicListAdapter.showContextMenu(activity, menu, comicActual);
        }
    }

    /**
     * Acciones a realizar pulsado sobre un cómic del menú contextual
     * @param item
     * @param dataContext
     * @param viewLista
     * @return
     */
    public boolean onContextItemSelected(MenuItem item, ApplicationDataContext dataContext, ListView viewLista) {
    	ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        long packedPosition = info.packedPosition;
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

        // This has no -1 check because this adapter adds menu items only for child rows, so
        // childPosition is a valid index.
        SerieDTO serie = (SerieDTO)getGroup(groupPosition);
		List<ComicDTO> listaComics = mapaComics.get(serie.getNombre());
		ComicDTO comicActual = listaComics.get(childPosition);

		// As in getChildView, this group's list adapter gives the follow actions its comics.
		new ComicListAdapter(activity, listaComics.toArray(new ComicDTO[listaComics.size()]));

		int menuItemId = item.getItemId();
		// selectContextMenu toggles the item's check state, then runs the action for menuItemId on
		// comicActual and refreshes viewLista.
		ComicListAdapter.selectContextMenu(activity, dataContext, viewLista, comicActual, item, menuItemId);

		// The result is true for every item, marking the selection as handled.
		return true;
    }
}
