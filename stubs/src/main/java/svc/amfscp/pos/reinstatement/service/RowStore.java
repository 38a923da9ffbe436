package svc.amfscp.pos.reinstatement.service;

import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import svc.amfscp.pos.reinstatement.model.BaseRow;

/**
 * Stand-in for the reinstatement service module's persistence: the saved rows of one model, in
 * memory, by primary key. Rows go in and come out as copies, so a change counts only once saved.
 */
class RowStore<T extends BaseRow> {

	private final Map<Long, T> rows = new TreeMap<Long, T>();
	private final String modelName;

	RowStore(Class<T> modelClass) {
		modelName = modelClass.getSimpleName();
	}

	synchronized T update(T row) {
		rows.put(row.getPrimaryKey(), copy(row));
		return row;
	}

	synchronized T get(long primaryKey) throws PortalException {
		T row = rows.get(primaryKey);
		if (row == null) {
			// Liferay Service Builder persistence throws a subclass of NoSuchModelException named
			// for the model. This stub throws the base class, so a catch written for the specific
			// subclass will not catch it.
			throw new NoSuchModelException("No " + modelName + " exists with the primary key " + primaryKey);
		}
		return copy(row);
	}

	synchronized T delete(long primaryKey) throws PortalException {
		T row = get(primaryKey);
		rows.remove(primaryKey);
		return row;
	}

	synchronized T delete(T row) {
		rows.remove(row.getPrimaryKey());
		return row;
	}

	// matching rows in primary key order
	synchronized List<T> find(Predicate<T> filter) {
		List<T> list = new ArrayList<T>();
		for (T row : rows.values()) {
			if (filter.test(row)) list.add(copy(row));
		}
		return list;
	}

	// the first matching row, or null
	T fetch(Predicate<T> filter) {
		List<T> list = find(filter);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	private T copy(T row) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(row);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot copy " + modelName + " " + row.getPrimaryKey(), e);
		}
	}
}
