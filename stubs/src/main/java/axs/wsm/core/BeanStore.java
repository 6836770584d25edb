// Stand-in for WSM's bean storage: keeps the beans in the WSM database (PostgreSQL), written from the import code's calls.
package axs.wsm.core;

import axs.client.InsertTransactionCommand;
import axs.db.types.CardTechnology;
import axs.wsm.beans.BeanUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.CardFormatBean;
import axs.wsm.beans.ExtCoreBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.beans.UserAttributeCfgBean;
import axs.wsm.data.DataException;
import axs.wsm.data.query.CardFilter;
import axs.wsm.data.query.Filter;
import axs.wsm.descriptor.AuthDescriptor;
import axs.wsm.descriptor.CardDescriptor;
import axs.wsm.descriptor.Descriptor;
import axs.wsm.descriptor.TerminalDescriptor;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Users (28, 29, 30), cards (47) and reasons (9) have their own tables, everything else is kept in
 * wsm_bean; each row holds its bean as java.beans.XMLEncoder text, so every read gives a new copy.
 */
public class BeanStore
{
	/** bean classes without a type of their own, by simple name */
	private static final String[] TYPES = {"ExtReasonBean", "9", "CompanyBean", "11", "ExternalCompanyBean", "12",
		"SiteBean", "13", "CardFormatBean", "14", "AuthorizationBean", "39", "CardBean", "47", "ImageBean", "48",
		"ConfigurationBean", "80", "DepartmentBean", "100", "LocationBean", "105"};

	private static final String[] TABLES = {
		"CREATE SEQUENCE IF NOT EXISTS wsm_id_seq START 1000",
		"CREATE TABLE IF NOT EXISTS wsm_bean (id integer PRIMARY KEY, type smallint NOT NULL, name varchar(255), tag varchar(255), xml text NOT NULL)",
		"CREATE TABLE IF NOT EXISTS internal_user (id integer PRIMARY KEY, identifier varchar(255), short_name varchar(255), company integer, enabled boolean, xml text NOT NULL)",
		"CREATE TABLE IF NOT EXISTS external_user (id integer PRIMARY KEY, identifier varchar(255), short_name varchar(255), company integer, external_company integer, enabled boolean, xml text NOT NULL)",
		"CREATE TABLE IF NOT EXISTS vehicle (id integer PRIMARY KEY, identifier varchar(255), short_name varchar(255), company integer, enabled boolean, xml text NOT NULL)",
		"CREATE TABLE IF NOT EXISTS card (id integer PRIMARY KEY, user_id integer, user_type smallint, card_type smallint, company integer, enabled boolean, clear_code varchar(255), codes text, xml text NOT NULL)",
		"CREATE TABLE IF NOT EXISTS reason (id integer PRIMARY KEY, name varchar(255), code integer, xml text NOT NULL)",
		"CREATE TABLE IF NOT EXISTS wsm_sequence (name varchar(255) PRIMARY KEY, value bigint NOT NULL)",
		"CREATE TABLE IF NOT EXISTS wsm_transaction (id integer PRIMARY KEY, date_time timestamp, terminal_id integer, user_id integer, user_type smallint, card_key varchar(255), card_format_id integer, entry boolean, result smallint, reason integer, performed boolean, anomaly boolean, by_range boolean, under_duress boolean)"};

	private Connection conn;
	/** table + id: {xml, bean decoded from it}, for the filters */
	private Map seenBeans = new HashMap();

	public BeanStore(Connection conn) throws SQLException
	{
		this.conn = conn;
		Statement st = conn.createStatement();
		try {
			for (int i = 0; i < TABLES.length; i++)
				st.execute(TABLES[i]);
		} finally {
			st.close();
		}
	}

	/** the WSM database named in WSM's system.properties (Java property wsm.systemproperties) */
	public static BeanStore open() throws SQLException, IOException
	{
		return open(wsmDataSource());
	}

	/** the DataSource of the WSM database named in WSM's system.properties (Java property wsm.systemproperties) */
	public static DataSource wsmDataSource() throws IOException
	{
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(System.getProperty("wsm.systemproperties", "/opt/axs/wsm/bin/system.properties"));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL("jdbc:postgresql://" + p.getProperty("database.jdbcHost") + "/" + p.getProperty("database.jdbcDatabase"));
		ds.setUser(p.getProperty("database.userName"));
		ds.setPassword(p.getProperty("database.password"));
		return ds;
	}

	public static BeanStore open(DataSource ds) throws SQLException
	{
		return new BeanStore(ds.getConnection());
	}

	public synchronized void close() throws SQLException
	{
		conn.close();
	}

	public static short typeOf(Object bean)
	{
		if (bean instanceof SystemUserBean)
			return ((SystemUserBean) bean).getType();
		if (bean instanceof Descriptor)
			return ((Descriptor) bean).getType();
		if (bean instanceof UserAttributeCfgBean)
			return ((UserAttributeCfgBean) bean).getBeanType();
		Object t = get(bean, "getType");
		if (t instanceof Short)
			return ((Short) t).shortValue();
		for (int i = 0; i < TYPES.length; i += 2)
			if (TYPES[i].equals(bean.getClass().getSimpleName()))
				return Short.parseShort(TYPES[i + 1]);
		throw new IllegalArgumentException("no WSM type for " + bean.getClass().getName());
	}

	private static String table(short type)
	{
		switch (type) {
		case 9:
			return "reason";
		case 28:
			return "internal_user";
		case 29:
			return "external_user";
		case 30:
			return "vehicle";
		case 47:
			return "card";
		default:
			return "wsm_bean";
		}
	}

	/** the bean of that id and type, or null */
	public synchronized Object read(int id, short type) throws SQLException
	{
		String t = table(type);
		List l = t.equals("wsm_bean") ? query("SELECT xml FROM wsm_bean WHERE id = ? AND type = ?", id, type)
			: query("SELECT xml FROM " + t + " WHERE id = ?", id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** every bean of that type, by id */
	public List readAll(short type) throws SQLException
	{
		return find(type, null);
	}

	/**
	 * The beans of that type that pass the filter, by id, from its offset up to its limit. Filters
	 * look at beans kept from earlier reads while their XML is unchanged; the beans returned are new.
	 */
	public synchronized List find(short type, Filter filter) throws SQLException
	{
		if (filter instanceof CardFilter && ((CardFilter) filter).getCardKeyCode() != null) { // the card formats that have the key's formatId
			Set formats = new HashSet();
			for (Object f : find((short) 14, null))
				if (((CardFormatBean) f).getFormatId() == ((CardFilter) filter).getCardKeyFormatId())
					formats.add(Integer.valueOf(((CardFormatBean) f).getId()));
			((CardFilter) filter).setCardKeyFormats(formats);
		}
		String t = table(type);
		PreparedStatement st = conn.prepareStatement("SELECT id, xml FROM " + t + (t.equals("wsm_bean") ? " WHERE type = ?" : "") + " ORDER BY id");
		try {
			if (t.equals("wsm_bean"))
				st.setShort(1, type);
			ResultSet rs = st.executeQuery();
			List l = new ArrayList();
			int skip = filter == null ? 0 : filter.getOrderOffset();
			int limit = filter == null ? 0 : filter.getOrderLimit();
			while ((limit <= 0 || l.size() < limit) && rs.next()) {
				String xml = rs.getString(2);
				if (filter != null) {
					Object[] seen = (Object[]) seenBeans.get(t + rs.getInt(1));
					if (seen == null || !seen[0].equals(xml))
						seenBeans.put(t + rs.getInt(1), seen = new Object[] {xml, decode(xml)});
					if (!filter.matches(seen[1]))
						continue;
				}
				if (skip > 0)
					skip--;
				else
					l.add(decode(xml));
			}
			return l;
		} finally {
			st.close();
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException
	{
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			st.setObject(i + 1, args[i]);
		return st;
	}

	private List query(String sql, Object... args) throws SQLException
	{
		PreparedStatement st = prepare(sql, args);
		try {
			ResultSet rs = st.executeQuery();
			List l = new ArrayList();
			while (rs.next())
				l.add(decode(rs.getString(1)));
			return l;
		} finally {
			st.close();
		}
	}

	private int update(String sql, Object... args) throws SQLException
	{
		PreparedStatement st = prepare(sql, args);
		try {
			return st.executeUpdate();
		} finally {
			st.close();
		}
	}

	private long next(String sql, Object... args) throws SQLException
	{
		PreparedStatement st = prepare(sql, args);
		try {
			ResultSet rs = st.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			st.close();
		}
	}

	/**
	 * Inserts a bean with id 0 (new id from the sequence), updates the others; returns its descriptor,
	 * with id -1 when the bean to update is not there. Cards and users are kept in step: a card's
	 * userId and the card list of its user.
	 */
	public synchronized Descriptor write(Object bean) throws SQLException, RemoteException
	{
		short type = typeOf(bean);
		Object copy = decode(encode(bean));
		int id = getId(copy);
		Object old = id == 0 ? null : read(id, type);
		if (id != 0 && old == null) {
			Descriptor d = describe(type, copy);
			d.setId(-1);
			return d;
		}
		if (copy instanceof CardBean)
			checkCodes((CardBean) copy);
		if (copy instanceof SystemUserBean)
			checkCards((SystemUserBean) copy);
		if (id == 0) {
			id = (int) next("SELECT nextval('wsm_id_seq')");
			setId(copy, id);
		}
		if (copy instanceof CardBean)
			cardOwners((CardBean) copy, (CardBean) old);
		if (copy instanceof SystemUserBean)
			userCards((SystemUserBean) copy, (SystemUserBean) old);
		save(type, copy, true);
		return describe(type, copy);
	}

	/** writes the bean with the id it has (the seed); false when nothing was written */
	public synchronized boolean save(short type, Object bean, boolean insert) throws SQLException, RemoteException
	{
		String t = table(type);
		Map c = new LinkedHashMap();
		if (t.equals("wsm_bean")) {
			c.put("type", Short.valueOf(type));
			c.put("name", name(bean));
			c.put("tag", get(bean, "getTag"));
		} else if (t.equals("reason")) {
			c.put("name", name(bean));
			c.put("code", get(bean, "getCode"));
		} else if (t.equals("card")) {
			CardBean card = (CardBean) bean;
			c.put("user_id", card.getUserId() == 0 ? null : Integer.valueOf(card.getUserId()));
			c.put("user_type", Short.valueOf(card.getUserType()));
			c.put("card_type", Short.valueOf(card.getCardType()));
			c.put("company", Integer.valueOf(card.getCompany()));
			c.put("enabled", Boolean.valueOf(card.isEnabled()));
			c.put("clear_code", card.getClearCode());
			StringBuilder codes = new StringBuilder();
			CardTechnology[] tech = card.getTechnologies();
			for (int i = 0; tech != null && i < tech.length; i++)
				if (tech[i] != null && tech[i].getCode() != null)
					codes.append(codeKey(tech[i]));
			c.put("codes", codes.toString());
		} else {
			SystemUserBean user = (SystemUserBean) bean;
			c.put("identifier", user.getIdentifier());
			c.put("short_name", user.getShortName());
			c.put("company", Integer.valueOf(user.getCompany()));
			if (t.equals("external_user"))
				c.put("external_company", get(bean, "getExternalCompanyId"));
			c.put("enabled", Boolean.valueOf(user.isEnabled()));
		}
		c.put("xml", encode(bean));
		String set = "";
		String cols = "";
		String marks = "";
		for (Iterator i = c.keySet().iterator(); i.hasNext();) {
			String k = (String) i.next();
			set += (set.length() > 0 ? ", " : "") + k + " = ?";
			cols += ", " + k;
			marks += ", ?";
		}
		List args = new ArrayList(c.values());
		args.add(Integer.valueOf(getId(bean)));
		int n = update("UPDATE " + t + " SET " + set + " WHERE id = ?", args.toArray());
		if (n > 0 || !insert)
			return n > 0;
		args.add(0, args.remove(args.size() - 1));
		return update("INSERT INTO " + t + " (id" + cols + ") VALUES (?" + marks + ")", args.toArray()) > 0;
	}

	private static String codeKey(CardTechnology t)
	{
		return ";" + t.getCardFormatId() + ":" + t.getCode() + ";";
	}

	/** a code of the card held by a card of another user (or by any other card, for a card of no user): 74 */
	private void checkCodes(CardBean card) throws SQLException, DataException
	{
		CardTechnology[] tech = card.getTechnologies();
		for (int i = 0; tech != null && i < tech.length; i++) {
			if (tech[i] == null || tech[i].getCode() == null || tech[i].getCode().length() == 0)
				continue;
			List others = query("SELECT xml FROM card WHERE id <> ? AND strpos(codes, ?) > 0", card.getId(), codeKey(tech[i]));
			for (int j = 0; j < others.size(); j++) {
				CardBean other = (CardBean) others.get(j);
				if (other.getUserId() != card.getUserId() || card.getUserId() == 0)
					throw new DataException(74, "Code " + tech[i].getCode() + " is already on card " + other.getClearCode() + " of user " + other.getUserId());
			}
		}
	}

	/** a card of the user that belongs to another user: 13 */
	private void checkCards(SystemUserBean user) throws SQLException, DataException
	{
		int[] cards = user.getUserCards();
		for (int i = 0; cards != null && i < cards.length; i++) {
			CardBean card = cards[i] == 0 ? null : (CardBean) read(cards[i], (short) 47);
			if (card != null && card.getUserId() != 0 && card.getUserId() != user.getId())
				throw new DataException(13, "Card " + card.getClearCode() + " belongs to user " + card.getUserId());
		}
	}

	private SystemUserBean user(int id) throws SQLException
	{
		for (short t = 28; t <= 30; t++) {
			Object u = read(id, t);
			if (u != null)
				return (SystemUserBean) u;
		}
		return null;
	}

	/** moves the card from its old user's card list to its new user's */
	private void cardOwners(CardBean card, CardBean old) throws SQLException, RemoteException
	{
		SystemUserBean u = old == null || old.getUserId() == 0 || old.getUserId() == card.getUserId() ? null : user(old.getUserId());
		if (u != null) {
			u.removeCard(card);
			save(u.getType(), u, false);
		}
		u = card.getUserId() == 0 ? null : user(card.getUserId());
		if (u != null && !contains(u.getUserCards(), card.getId())) {
			int[] cards = u.getUserCards() == null ? new int[0] : u.getUserCards();
			int[] more = new int[cards.length + 1];
			System.arraycopy(cards, 0, more, 0, cards.length);
			more[cards.length] = card.getId();
			u.setUserCards(more);
			save(u.getType(), u, false);
		}
	}

	/** frees the cards the user no longer lists and gives him the ones he lists */
	private void userCards(SystemUserBean user, SystemUserBean old) throws SQLException, RemoteException
	{
		int[] cards = old == null ? null : old.getUserCards();
		for (int i = 0; cards != null && i < cards.length; i++)
			if (!contains(user.getUserCards(), cards[i]))
				setOwner(cards[i], user.getId(), 0, (short) 0);
		cards = user.getUserCards();
		for (int i = 0; cards != null && i < cards.length; i++)
			setOwner(cards[i], -1, user.getId(), user.getType());
	}

	/** sets the card's user, if the card is there and (from != -1) belongs to user from */
	private void setOwner(int cardId, int from, int userId, short userType) throws SQLException, RemoteException
	{
		CardBean card = cardId == 0 ? null : (CardBean) read(cardId, (short) 47);
		if (card == null || (from != -1 && card.getUserId() != from) || (card.getUserId() == userId && card.getUserType() == userType))
			return;
		card.setUserId(userId);
		if (userId != 0)
			card.setUserType(userType);
		save((short) 47, card, false);
	}

	private static boolean contains(int[] a, int v)
	{
		for (int i = 0; a != null && i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	/** deletes the bean; a deleted user's cards are freed, a deleted card leaves its user's list */
	public synchronized boolean delete(int id, short type) throws SQLException, RemoteException
	{
		Object bean = read(id, type);
		if (bean == null)
			return false;
		if (bean instanceof SystemUserBean) {
			int[] cards = ((SystemUserBean) bean).getUserCards();
			for (int i = 0; cards != null && i < cards.length; i++)
				setOwner(cards[i], id, 0, (short) 0);
		}
		if (bean instanceof CardBean && ((CardBean) bean).getUserId() != 0) {
			SystemUserBean u = user(((CardBean) bean).getUserId());
			if (u != null) {
				u.removeCard((CardBean) bean);
				save(u.getType(), u, false);
			}
		}
		return update("DELETE FROM " + table(type) + " WHERE id = ?", id) > 0;
	}

	public synchronized long nextSequenceValue(String name) throws SQLException
	{
		return next("INSERT INTO wsm_sequence (name, value) VALUES (?, 1) ON CONFLICT (name) DO UPDATE SET value = wsm_sequence.value + 1 RETURNING value", name);
	}

	/** stores a transaction; refused for an unknown terminal or user, and without a user unless by range */
	public synchronized void insertTransaction(InsertTransactionCommand c) throws Exception
	{
		if (c.getTerminal() == null || query("SELECT xml FROM wsm_bean WHERE id = ?", c.getTerminal().getId()).isEmpty())
			throw new Exception("Unknown terminal " + (c.getTerminal() == null ? null : Integer.valueOf(c.getTerminal().getId())));
		SystemUserBean u = c.getUserBean();
		if (u == null ? !c.isTransactionByRange() : read(u.getId(), u.getType()) == null)
			throw new Exception(u == null ? "No user" : "Unknown user " + u.getId());
		update("INSERT INTO wsm_transaction (id, date_time, terminal_id, user_id, user_type, card_key, card_format_id, entry, result, reason,"
			+ " performed, anomaly, by_range, under_duress) VALUES (nextval('wsm_id_seq'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			c.getDate() == null ? null : new Timestamp(c.getDate().getTime()), c.getTerminal().getId(),
			u == null ? null : Integer.valueOf(u.getId()), u == null ? null : Short.valueOf(u.getType()),
			c.getCardKey() == null ? null : c.getCardKey().toString(), c.getCardFormatId(), c.isEntry(), c.getResult(),
			c.getReason(), c.isTransactionPerformed(), c.isTransactionAnomaly(), c.isTransactionByRange(), c.isTransactionUnderDuress());
	}

	/** the descriptor of a bean: AuthDescriptor for 39, CardDescriptor for 47, TerminalDescriptor for terminals */
	public static Descriptor describe(short type, Object bean)
	{
		if (bean instanceof Descriptor)
			return (Descriptor) bean;
		Descriptor d;
		if (type == 39)
			d = new AuthDescriptor();
		else if (type == 47)
			d = new CardDescriptor();
		else if (contains(BeanUtils.getLegacyAcTypes(), type) || contains(BeanUtils.getControllableTerminalTypes(), type)) {
			d = new TerminalDescriptor();
			((TerminalDescriptor) d).setAccessControl(Boolean.TRUE.equals(get(bean, "isAccessControl")));
		} else
			d = new Descriptor();
		d.setId(getId(bean));
		d.setName(name(bean));
		d.setType(type);
		Object v = get(bean, "getCompany");
		if (v instanceof Integer)
			d.setCompany(((Integer) v).intValue());
		v = get(bean, "getSite");
		if (v instanceof Integer)
			d.setSite(((Integer) v).intValue());
		return d;
	}

	private static boolean contains(short[] a, short v)
	{
		for (int i = 0; a != null && i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	private static String name(Object bean)
	{
		Object n = get(bean, "getName");
		if (n == null)
			n = get(bean, "getShortName");
		if (n == null)
			n = get(bean, "getClearCode");
		return (String) n;
	}

	private static int getId(Object bean)
	{
		return bean instanceof Descriptor ? ((Descriptor) bean).getId() : ((ExtCoreBean) bean).getId();
	}

	private static void setId(Object bean, int id)
	{
		if (bean instanceof Descriptor)
			((Descriptor) bean).setId(id);
		else
			((ExtCoreBean) bean).setId(id);
	}

	private static Object get(Object bean, String getter)
	{
		try {
			return bean.getClass().getMethod(getter).invoke(bean);
		} catch (Exception e) {
			return null;
		}
	}

	public static String encode(Object bean) throws RemoteException
	{
		final Exception[] error = new Exception[1];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder e = new XMLEncoder(out, "UTF-8", true, 0);
		e.setExceptionListener(new ExceptionListener() {
			public void exceptionThrown(Exception x)
			{
				if (error[0] == null)
					error[0] = x;
			}
		});
		e.writeObject(bean);
		e.close();
		if (error[0] != null)
			throw new RemoteException("Cannot store " + bean.getClass().getName(), error[0]);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static Object decode(String xml)
	{
		XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null, null, BeanStore.class.getClassLoader());
		try {
			return d.readObject();
		} finally {
			d.close();
		}
	}
}
