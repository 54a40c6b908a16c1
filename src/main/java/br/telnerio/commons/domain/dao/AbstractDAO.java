/*
 * Generic table access driven by reflection. The pojo class comes from the DAO's generic type
 * argument. Its persisted fields are read once into a cached list of AtributoPojo, and that list
 * drives every query. Reads build a USelect over the non-lazy columns, run it through Sql and map
 * each row back with doBanco. Writes build native statements with ? placeholders filled through
 * paraBanco. Lazy columns stay out of default selects and updates and are read only by
 * carregarAtributosLazy and buscarListaDetail.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDColuna;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.domain.pojo.RetornoUpdateAbstractPojo;
import br.telnerio.commons.domain.pojo.annotations.BDLazy;
import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.domain.pojo.annotations.LimparAoDuplicar;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Acesso aos dados de uma tabela: cada atributo persistido do pojo é uma coluna
 * da tabela de mesmo nome (em minúsculas), ou o nome dado por {@link BDColuna};
 * atributos {@link BDTransient}, estáticos ou coleções não são gravados.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractDAO<E extends AbstractPojo> {

	/** Coluna da chave primária. */
	public static final String CAMPO_ID = XorStringDecoderB.decode("");
	/** Coluna do código de cada cadastro. */
	public static final String CAMPO_CODIGO = XorStringDecoderB.decode("");

	/**
	 * Shared by every DAO instance and subclass, with one entry per pojo class. All access goes
	 * through getAtributos under this map's lock, because HashMap itself is not thread-safe.
	 */
	private static final Map<Class<?>, List<AtributoPojo>> ATRIBUTOS = new HashMap<>();

	private final Class<E> clazz;

	public AbstractDAO() {
		// Uses the concrete DAO class to find the pojo type. If no AbstractPojo type argument is
		// found, clazz stays null, so such DAOs must pass the class through the other constructor.
		this.clazz = descobrirClasse(getClass());
	}

	public AbstractDAO(Class<E> clazz) {
		this.clazz = clazz;
	}

	private static <T> Class<T> descobrirClasse(Class<?> classe) {
		for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			Type tipo = c.getGenericSuperclass();
			if (tipo instanceof ParameterizedType) {
				for (Type argumento : ((ParameterizedType) tipo).getActualTypeArguments()) {
					// Only a concrete Class argument counts. A type variable such as the E of an
					// intermediate abstract DAO is skipped and the search moves up, so a DAO
					// declared as extending AbstractAtivoImobilizadoCommonDAO<X> yields X.
					if (argumento instanceof Class && AbstractPojo.class.isAssignableFrom((Class<?>) argumento)) {
						return (Class<T>) argumento;
					}
				}
			}
		}
		return null;
	}

	public Class<E> getClazz() {
		return clazz;
	}

	/**
	 * Nome da tabela: o nome da classe do pojo em minúsculas.
	 */
	public String getTabela() {
		return clazz.getSimpleName().toLowerCase(Locale.ROOT);
	}

	/**
	 * Tipo de evento gravado quando o status do registro muda; null quando a
	 * tabela não gera eventos.
	 */
	public TypeEvent getTypeEvent() {
		return null;
	}

	// ------------------------------------------------------------------ atributos

	public List<AtributoPojo> getAtributos() {
		synchronized (ATRIBUTOS) {
			// computeIfAbsent under the lock reflects each class only once. Callers get the cached
			// list itself, so they must not modify it.
			return ATRIBUTOS.computeIfAbsent(clazz, AbstractDAO::lerAtributos);
		}
	}

	/**
	 * Builds the column list starting from the topmost class, so superclass columns come before
	 * subclass columns. The order stays the same for select lists, insert parameters and update
	 * parameters.
	 */
	private static List<AtributoPojo> lerAtributos(Class<?> classe) {
		List<AtributoPojo> lista = new ArrayList<>();
		List<Class<?>> hierarquia = new ArrayList<>();
		for (Class<?> c = classe; c != null && c != AbstractPojo.class && c != Object.class; c = c.getSuperclass()) {
			// Prepending gives a top-down hierarchy. AbstractPojo and Object are left out, so
			// their fields are never mapped here.
			hierarquia.add(0, c);
		}
		// um campo redeclarado na subclasse esconde o da classe mãe: vale o da subclasse, que os seus getters leem
		Map<String, Field> maisDerivados = new HashMap<>();
		// Scanning from the bottom up with putIfAbsent keeps the most derived declaration of each
		// field name.
		for (int i = hierarquia.size() - 1; i >= 0; i--) {
			for (Field campo : hierarquia.get(i).getDeclaredFields()) {
				maisDerivados.putIfAbsent(campo.getName(), campo);
			}
		}
		Set<String> nomes = new HashSet<>();
		for (Class<?> c : hierarquia) {
			for (Field campo : c.getDeclaredFields()) {
				// A field is skipped when it is not persisted, when it is hidden by a subclass
				// field of the same name, or when its name was already taken.
				if (!isPersistido(campo) || !campo.equals(maisDerivados.get(campo.getName())) || !nomes.add(campo.getName())) {
					continue;
				}
				boolean lazy = campo.isAnnotationPresent(BDLazy.class);
				boolean limpar = campo.isAnnotationPresent(LimparAoDuplicar.class);
				Componente componente = campo.getAnnotation(Componente.class);
				// A @Componente field maps fields of an embedded object. Each "field=column" pair
				// binds a field of the component type, searched up its superclasses, to a
				// lowercased column. Pairs with no '=' or with '=' first are ignored, and unknown
				// field names are skipped without error.
				if (componente != null) {
					for (String par : componente.atributos()) {
						int pos = par.indexOf('=');
						if (pos <= 0) {
							continue;
						}
						Field interno = buscarCampo(campo.getType(), par.substring(0, pos).trim());
						if (interno != null) {
							lista.add(new AtributoPojo(interno, campo, par.substring(pos + 1).trim().toLowerCase(Locale.ROOT), lazy, limpar));
						}
					}
					// sem pares: cada atributo simples do componente é a coluna de mesmo nome, exceto as colunas do próprio pojo (id ...)
					for (Class<?> t = campo.getType(); componente.atributos().length == 0 && t != null && t != AbstractPojo.class && t != Object.class; t = t.getSuperclass()) {
						for (Field interno : t.getDeclaredFields()) {
							if (isPersistido(interno) && isTipoSimples(interno.getType()) && maisDerivados.values().stream()
									.noneMatch(p -> isPersistido(p) && isTipoSimples(p.getType()) && p.getName().equalsIgnoreCase(interno.getName()))) {
								BDColuna coluna = interno.getAnnotation(BDColuna.class);
								lista.add(new AtributoPojo(interno, campo, coluna != null ? coluna.nome() : interno.getName().toLowerCase(Locale.ROOT), lazy, limpar));
							}
						}
					}
					// The component field itself never becomes a column, whatever its type.
					continue;
				}
				// Fields that are not simple, such as other pojos, lists and maps, are dropped
				// unless they carry @Componente.
				if (!isTipoSimples(campo.getType())) {
					continue;
				}
				BDColuna coluna = campo.getAnnotation(BDColuna.class);
				String nome = coluna != null ? coluna.nome() : campo.getName().toLowerCase(Locale.ROOT);
				lista.add(new AtributoPojo(campo, null, nome, lazy, limpar));
			}
		}
		return lista;
	}

	private static boolean isPersistido(Field campo) {
		int mod = campo.getModifiers();
		// Static, transient, compiler-generated and @BDTransient fields are never columns. The
		// same test also filters the fields inside a component.
		return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !campo.isSynthetic()
				&& !campo.isAnnotationPresent(BDTransient.class);
	}

	/**
	 * Looks in the class, then in each superclass, and returns the first declaration found.
	 * Returns null when no class up to Object declares the name.
	 */
	private static Field buscarCampo(Class<?> classe, String nome) {
		for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(nome);
			} catch (NoSuchFieldException e) {
				// segue pela superclasse
			}
		}
		return null;
	}

	private static boolean isTipoSimples(Class<?> tipo) {
		// Every enum and every Number subclass counts as simple, BigDecimal included. Any other
		// object type needs @Componente to be stored.
		return tipo.isPrimitive() || tipo == String.class || Number.class.isAssignableFrom(tipo) || tipo == Boolean.class
				|| tipo == LocalDate.class || tipo == LocalDateTime.class || tipo == LocalTime.class || tipo == byte[].class
				|| tipo.isEnum() || tipo == Character.class || tipo == String[].class || tipo == UUID.class;
	}

	/**
	 * Matches on the column name only, ignoring case, and returns the first match in list order.
	 */
	private AtributoPojo getAtributo(String coluna) {
		for (AtributoPojo atributo : getAtributos()) {
			if (atributo.getNomeAtributo().equalsIgnoreCase(coluna)) {
				return atributo;
			}
		}
		return null;
	}

	/**
	 * Accepts either the Java field name, matched exactly, or the column name, ignoring case. The
	 * first attribute in list order wins.
	 */
	private AtributoPojo getAtributoPorCampo(String nomeCampo) {
		for (AtributoPojo atributo : getAtributos()) {
			if (atributo.getCampo().getName().equals(nomeCampo) || atributo.getNomeAtributo().equalsIgnoreCase(nomeCampo)) {
				return atributo;
			}
		}
		return null;
	}

	/** Atribui ao objeto o valor da coluna informada (convertido para o tipo do atributo). */
	protected void setValorColuna(E objeto, String coluna, Object valor) {
		// Unknown names are ignored. The value goes through doBanco, so a BigDecimal 3 from the
		// driver lands in an int field as 3.
		AtributoPojo atributo = getAtributoPorCampo(coluna);
		if (atributo != null) {
			atributo.setValor(objeto, doBanco(valor, atributo.getTipo()));
		}
	}

	// ------------------------------------------------------------ conversões

	/** Valor do atributo como é gravado na coluna. */
	protected static Object paraBanco(Object valor) {
		// AbstractEnum is tested before Enum, so enums with their own id store that id while other
		// enums store their ordinal. Reordering the constants of a plain enum therefore changes
		// what existing rows mean.
		if (valor instanceof AbstractEnum) {
			return ((AbstractEnum<?>) valor).getId();
		}
		if (valor instanceof Enum) {
			return ((Enum<?>) valor).ordinal();
		}
		if (valor instanceof Boolean) {
			// Booleans are stored as 1 or 0, and doBanco reads back only 1 as true.
			return ((Boolean) valor) ? 1 : 0;
		}
		if (valor instanceof LocalDate) {
			return java.sql.Date.valueOf((LocalDate) valor);
		}
		if (valor instanceof LocalDateTime) {
			return Timestamp.valueOf((LocalDateTime) valor);
		}
		if (valor instanceof LocalTime) {
			return java.sql.Time.valueOf((LocalTime) valor);
		}
		if (valor instanceof Character) {
			return valor.toString();
		}
		// Anything else, such as numbers, strings, byte arrays, UUIDs and arrays, is passed to the
		// driver unchanged.
		return valor;
	}

	/** Valor lido da coluna convertido para o tipo do atributo. */
	protected static Object doBanco(Object valor, Class<?> tipo) {
		if (valor == null) {
			return null;
		}
		// java.util.Date values never take this shortcut; they go on to the date branches below.
		if (tipo.isInstance(valor) && !(valor instanceof java.util.Date)) {
			return valor;
		}
		if (tipo == String.class) {
			return valor.toString();
		}
		if (tipo == Long.class || tipo == long.class) {
			// Numbers are narrowed with the usual Java conversions, for example 3.9 becomes 3 and
			// a long wraps when read as int. Text is trimmed and parsed, and non-numeric text
			// throws NumberFormatException.
			return valor instanceof Number ? ((Number) valor).longValue() : Long.valueOf(valor.toString().trim());
		}
		if (tipo == Integer.class || tipo == int.class) {
			return valor instanceof Number ? ((Number) valor).intValue() : Integer.valueOf(valor.toString().trim());
		}
		if (tipo == Short.class || tipo == short.class) {
			return valor instanceof Number ? ((Number) valor).shortValue() : Short.valueOf(valor.toString().trim());
		}
		if (tipo == Double.class || tipo == double.class) {
			return valor instanceof Number ? ((Number) valor).doubleValue() : Double.valueOf(valor.toString().trim());
		}
		if (tipo == Float.class || tipo == float.class) {
			return valor instanceof Number ? ((Number) valor).floatValue() : Float.valueOf(valor.toString().trim());
		}
		if (tipo == BigDecimal.class) {
			return valor instanceof BigDecimal ? valor : new BigDecimal(valor.toString().trim());
		}
		if (tipo == Boolean.class || tipo == boolean.class) {
			// A numeric 1 is true and any other number is false. Text is true for "1" or for
			// "true" in any case.
			return valor instanceof Number ? ((Number) valor).intValue() == 1 : "1".equals(valor.toString().trim()) || Boolean.parseBoolean(valor.toString().trim());
		}
		// A LocalDate target accepts Date or Timestamp, dropping the time. Any other source type
		// falls through these blocks and is returned unconverted at the end.
		if (tipo == LocalDate.class) {
			if (valor instanceof java.sql.Date) {
				return ((java.sql.Date) valor).toLocalDate();
			}
			if (valor instanceof Timestamp) {
				return ((Timestamp) valor).toLocalDateTime().toLocalDate();
			}
		}
		if (tipo == LocalDateTime.class) {
			if (valor instanceof Timestamp) {
				return ((Timestamp) valor).toLocalDateTime();
			}
			if (valor instanceof java.sql.Date) {
				return ((java.sql.Date) valor).toLocalDate().atStartOfDay();
			}
		}
		if (tipo == LocalTime.class && valor instanceof java.sql.Time) {
			return ((java.sql.Time) valor).toLocalTime();
		}
		// The SQL array's contents are returned as read. A failure reading it is wrapped in
		// UnicoException.
		if (tipo == String[].class && valor instanceof java.sql.Array) {
			try {
				return ((java.sql.Array) valor).getArray();
			} catch (SQLException e) {
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}
		}
		if (tipo == UUID.class) {
			// The text must be a valid UUID string, or fromString throws IllegalArgumentException.
			return UUID.fromString(valor.toString().trim());
		}
		if (tipo == Character.class || tipo == char.class) {
			String s = valor.toString();
			// Only the first character is kept, and an empty string gives null.
			return s.isEmpty() ? null : s.charAt(0);
		}
		if (tipo.isEnum()) {
			// The stored id is first converted to the enum's id type, so a Long 2 from the driver
			// can match an Integer id 2.
			if (AbstractEnum.class.isAssignableFrom(tipo)) {
				Class<?> tipoId = AbstractEnum.getTipoGenerico(tipo);
				Object id = tipoId != null ? doBanco(valor, tipoId) : valor;
				return EnumUtils.getPorId((Class<AbstractEnum>) tipo, id);
			}
			Object[] constantes = tipo.getEnumConstants();
			int ordinal = valor instanceof Number ? ((Number) valor).intValue() : Integer.parseInt(valor.toString().trim());
			// A plain enum is read by ordinal. An ordinal outside the constants gives null instead
			// of an exception.
			return ordinal >= 0 && ordinal < constantes.length ? constantes[ordinal] : null;
		}
		return valor;
	}

	// ---------------------------------------------------------------- leitura

	protected E novoObjeto() {
		try {
			// Needs an accessible no-argument constructor. Any reflection failure is wrapped in
			// UnicoException.
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

	private static Set<String> getColunasResultado(Sql sql) {
		Set<String> colunas = new HashSet<>();
		try {
			ResultSetMetaData meta = sql.getResultSet().getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				// Labels, which are aliases when present, are lowercased before getObjeto tests
				// whether each attribute's column is present.
				colunas.add(meta.getColumnLabel(i).toLowerCase(Locale.ROOT));
			}
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
		return colunas;
	}

	/**
	 * Monta o objeto com a linha corrente da consulta; preenche os atributos cujas
	 * colunas estão no resultado.
	 */
	protected E getObjeto(Sql sql) {
		E objeto = novoObjeto();
		Set<String> colunas = getColunasResultado(sql);
		for (AtributoPojo atributo : getAtributos()) {
			// Only attributes whose column is in the result are set. A narrower custom select
			// leaves the other fields at their defaults instead of failing on a missing column.
			if (colunas.contains(atributo.getNomeAtributo())) {
				atributo.setValor(objeto, doBanco(sql.getObject(atributo.getNomeAtributo()), atributo.getTipo()));
			}
		}
		// data/hora do registro (a coluna de SGBDManager.buscarDataHoraObjeto): janelas, cache e sincronizações comparam
		if (colunas.contains(XorStringDecoderB.decode("").toLowerCase(Locale.ROOT))) {
			objeto.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));
		}
		return objeto;
	}

	/** Colunas do select padrão do objeto (os atributos lazy ficam de fora). */
	protected void addColunas(USelect select) {
		// Lazy columns are left out here; carregarAtributosLazy or buscarListaDetail read them.
		for (AtributoPojo atributo : getAtributos()) {
			if (!atributo.isLazy()) {
				select.add(new ColunaSQL(atributo.getNomeAtributo()));
			}
		}
		// The data/hora column is requested only where the dictionary says the table has it.
		// Otherwise the query would name a column that does not exist.
		if (isTabelaComDataHora()) {
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		}
	}

	/** O dicionário cria a coluna da data/hora em cada tabela (addTabela), não nas visões nem nas funções objeto. */
	private boolean isTabelaComDataHora() {
		Tabela tabela = DicionarioDados.getInstance().getTabelas().get(getTabela());
		// A table missing from the dictionary is assumed to have the column. Views and object
		// functions are assumed not to.
		return tabela == null || !tabela.isVisao() && !tabela.isFuncaoObjeto();
	}

	protected USelect getSelect() {
		USelect select = new USelect(getTabela());
		addColunas(select);
		return select;
	}

	/**
	 * Select nativo com todas as colunas do objeto e a cláusula informada.
	 */
	protected String gerarSelect(String clausula) {
		// The column list follows getAtributos order and skips lazy attributes. Unlike addColunas,
		// no data/hora column is added.
		StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
		boolean primeira = true;
		for (AtributoPojo atributo : getAtributos()) {
			if (atributo.isLazy()) {
				continue;
			}
			if (!primeira) {
				sb.append(',');
			}
			sb.append(atributo.getNomeAtributo());
			primeira = false;
		}
		sb.append(XorStringDecoderB.decode("")).append(getTabela());
		// A null or empty clause leaves the statement with only the columns and the table.
		if (!Util.stringNullOrEmpty(clausula)) {
			sb.append(' ').append(clausula);
		}
		return sb.toString();
	}

	protected List<E> executarLista(USelect select) {
		List<E> lista = new ArrayList<>();
		// The Sql is closed in finally, even when building an object from a row throws.
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			while (sql.next()) {
				// o registro que getObjeto recusa (a filial inativa por licença, em FilialCommonDAO) fica fora da lista
				E objeto = getObjeto(sql);
				if (objeto != null) {
					lista.add(objeto);
				}
			}
		} finally {
			sql.close();
		}
		return lista;
	}

	/**
	 * A null array and null elements are both skipped, so callers can pass optional conditions as
	 * null.
	 */
	private static void addCondicoes(USelect select, Condicao... condicoes) {
		if (condicoes != null) {
			for (Condicao condicao : condicoes) {
				if (condicao != null) {
					select.add(condicao);
				}
			}
		}
	}

	public List<E> buscarLista() {
		// Orders by id by default, so repeated calls return rows in a stable order.
		return buscarLista(new Ordem(CAMPO_ID));
	}

	public List<E> buscarLista(Condicao... condicoes) {
		return buscarLista(new Ordem(CAMPO_ID), condicoes);
	}

	public List<E> buscarLista(Ordem ordem, Condicao... condicoes) {
		// A null order adds no ordering at all.
		return buscarLista(ordem == null ? null : Arrays.asList(ordem), condicoes);
	}

	public List<E> buscarLista(List<Ordem> ordens, Condicao... condicoes) {
		USelect select = getSelect();
		addCondicoes(select, condicoes);
		if (ordens != null) {
			ordens.forEach(select::add);
		}
		return executarLista(select);
	}

	public List<E> buscarLista(USelect select) {
		return executarLista(select);
	}

	public List<E> buscarLista(Ordem ordem, int limite, Condicao... condicoes) {
		return buscarLista(ordem, 0, limite, condicoes);
	}

	/** Registros completos (todas as colunas do objeto) na ordem informada, ate o limite, para a replicacao dos detalhes. */
	public List<E> buscarListaDetail(Ordem ordem, int limite, Condicao... condicoes) {
		USelect select = getSelect();
		// Adds the lazy columns that getSelect leaves out, so each row is complete. A limit of 0
		// or less means no limit.
		getAtributos().stream().filter(AtributoPojo::isLazy).forEach(a -> select.add(new ColunaSQL(a.getNomeAtributo())));
		addCondicoes(select, condicoes);
		if (ordem != null) {
			select.add(ordem);
		}
		if (limite > 0) {
			select.setLimit(limite);
		}
		return executarLista(select);
	}

	public List<E> buscarLista(Ordem ordem, int offset, int limit, Condicao... condicoes) {
		USelect select = getSelect();
		addCondicoes(select, condicoes);
		if (ordem != null) {
			select.add(ordem);
		}
		if (limit > 0) {
			select.setLimit(limit);
		}
		// Offset and limit are applied only when positive. Without an order, which rows land on a
		// page is up to the database.
		if (offset > 0) {
			select.setOffset(offset);
		}
		return executarLista(select);
	}

	/** Primeiro registro que atende às condições. */
	public E buscarPor(Condicao... condicoes) {
		// Uses limit 1 and no order, so when several rows match, which one comes first is up to
		// the database.
		return buscarPor(1, (List<Ordem>) null, condicoes);
	}

	public E buscarPor(int limite, Ordem ordem, Condicao... condicoes) {
		return buscarPor(limite, ordem == null ? null : Arrays.asList(ordem), condicoes);
	}

	public E buscarPor(int limite, List<Ordem> ordens, Condicao... condicoes) {
		USelect select = getSelect();
		addCondicoes(select, condicoes);
		if (ordens != null) {
			ordens.forEach(select::add);
		}
		if (limite > 0) {
			select.setLimit(limite);
		}
		List<E> lista = executarLista(select);
		return lista.isEmpty() ? null : lista.get(0);
	}

	public E buscarPorId(Long id) {
		if (id == null) {
			return null;
		}
		E objeto = buscarPor(new Condicao(CAMPO_ID, Operador.IGUAL, id));
		// Only tables that have the data/hora column get the extra lookup. A null
		// currentTimeMillis here means the select used did not return that column.
		if (objeto != null && objeto.getCurrentTimeMillis() == null && isTabelaComDataHora()) {
			// select próprio da subclasse sem a coluna da data/hora: as janelas e o cache comparam com a do banco antes de gravar
			objeto.setCurrentTimeMillis(SGBDManager.getInstance().buscarDataHoraObjeto(getTabela(), id));
		}
		return objeto;
	}

	public E buscarPorCodigo(String codigo) {
		if (codigo == null) {
			return null;
		}
		return buscarPor(new Condicao(CAMPO_CODIGO, Operador.IGUAL, codigo));
	}

	public List<E> buscarListaPorIdsSqlUnico(List<Long> ids) {
		if (Util.listNullOrEmpty(ids)) {
			return new ArrayList<>();
		}
		// Runs one query with a CONTIDO_EM condition over all ids. Rows come back in id order, not
		// in list order, and ids with no row are simply absent.
		return buscarLista(new Condicao(CAMPO_ID, Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
	}

	/** Primeiro objeto devolvido pelo select informado. */
	public E transformarSqlParaObjeto(USelect select) {
		List<E> lista = executarLista(select);
		// Runs the select exactly as given, so it must return the columns the attributes expect.
		// Only the first row is returned, although all rows are read.
		return lista.isEmpty() ? null : lista.get(0);
	}

	public List<MapResultSet> transformarSqlParaListaMap(USelect select) {
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			// Executes the query, then maps every row. The statement is closed even if mapping
			// fails.
			return transformarSqlParaListaMap(sql);
		} finally {
			sql.close();
		}
	}

	/** Linhas restantes de uma consulta já executada, coluna a coluna. */
	public List<MapResultSet> transformarSqlParaListaMap(Sql sql) {
		// Reads from the cursor's current position onward. Keys are lowercased labels, so when two
		// columns share a label only the last one is kept.
		List<MapResultSet> lista = new ArrayList<>();
		try {
			ResultSetMetaData meta = sql.getResultSet().getMetaData();
			while (sql.next()) {
				MapResultSet linha = new MapResultSet();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// datas como LocalDate/LocalDateTime, que os leitores dos mapas esperam
					Object valor = sql.getObject(i);
					if (valor instanceof java.sql.Date) {
						valor = ((java.sql.Date) valor).toLocalDate();
					} else if (valor instanceof java.sql.Timestamp) {
						valor = ((java.sql.Timestamp) valor).toLocalDateTime();
					}
					linha.put(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), valor);
				}
				lista.add(linha);
			}
		} catch (SQLException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
		return lista;
	}

	public List<E> transformarListaMapResultParaListObjeto(List<? extends Map<String, Object>> lista) {
		List<E> objetos = new ArrayList<>();
		if (lista != null) {
			for (Map<String, Object> linha : lista) {
				// Each map goes through transformarMapParaObjeto, so its keys may be either field
				// names or column names.
				objetos.add(transformarMapParaObjeto(linha));
			}
		}
		return objetos;
	}

	public E transformarMapParaObjeto(Map<String, Object> mapa) {
		if (mapa == null) {
			return null;
		}
		E objeto = novoObjeto();
		for (Map.Entry<String, Object> entrada : mapa.entrySet()) {
			// Keys with no matching attribute are ignored, and values are converted with doBanco
			// to the field's type.
			AtributoPojo atributo = getAtributoPorCampo(entrada.getKey());
			if (atributo != null) {
				atributo.setValor(objeto, doBanco(entrada.getValue(), atributo.getTipo()));
			}
		}
		return objeto;
	}

	public List<E> transformarListaMapParaListObjeto(List<Map<String, Object>> lista) {
		if (lista == null) {
			return new ArrayList<>();
		}
		return lista.stream().map(this::transformarMapParaObjeto).collect(Collectors.toList());
	}

	public Object buscarValorPorID(Long id, String campo) {
		Map<String, Object> valores = buscarValoresPorID(id, campo);
		// The key is the requested name lowercased, matching how buscarListaValores stores each
		// column.
		return valores == null ? null : valores.get(campo.toLowerCase(Locale.ROOT));
	}

	public Map<String, Object> buscarValoresPorID(Long id, String... campos) {
		if (id == null) {
			return null;
		}
		// No order is given and only the first row is used. A null id or no matching row gives
		// null.
		List<Map<String, Object>> lista = buscarListaValores(Arrays.asList(campos), null, new Condicao(CAMPO_ID, Operador.IGUAL, id));
		return lista.isEmpty() ? null : lista.get(0);
	}

	public List<Map<String, Object>> buscarValoresPorIDs(Long[] ids, String... campos) {
		if (ids == null || ids.length == 0) {
			return new ArrayList<>();
		}
		List<String> colunas = new ArrayList<>(Arrays.asList(campos));
		// The id column is put first when it is missing, so each row can be matched back to its
		// record. Rows come back in id order.
		if (colunas.stream().noneMatch(c -> c.equalsIgnoreCase(CAMPO_ID))) {
			colunas.add(0, CAMPO_ID);
		}
		return buscarListaValores(colunas, new Ordem(CAMPO_ID), new Condicao(CAMPO_ID, Operador.CONTIDO_EM, ids));
	}

	/** Valores das colunas informadas, uma linha por registro. */
	public List<Map<String, Object>> buscarListaValores(List<String> campos, Ordem ordem, Condicao... condicoes) {
		USelect select = new USelect(getTabela());
		for (String campo : campos) {
			select.add(new ColunaSQL(campo));
		}
		addCondicoes(select, condicoes);
		if (ordem != null) {
			select.add(ordem);
		}
		List<Map<String, Object>> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			while (sql.next()) {
				Map<String, Object> linha = new LinkedHashMap<>();
				for (String campo : campos) {
					// Keys are the requested names lowercased, kept in request order by
					// LinkedHashMap. Values are raw driver objects and do not go through doBanco.
					linha.put(campo.toLowerCase(Locale.ROOT), sql.getObject(campo));
				}
				lista.add(linha);
			}
		} finally {
			sql.close();
		}
		return lista;
	}

	public boolean possuiRegistros() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(CAMPO_ID));
		// Limit 1 means the existence check reads at most one row.
		select.setLimit(1);
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			return sql.next();
		} finally {
			sql.close();
		}
	}

	public int getQuantidadeRegistros(Condicao... condicoes) {
		USelect select = new USelect(getTabela());
		// Counts the id column, aliased as id, and reads the count by position. An empty result
		// gives 0.
		select.add(new ColunaSQL(Funcao.COUNT, CAMPO_ID, CAMPO_ID));
		addCondicoes(select, condicoes);
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			return sql.next() ? sql.getInt(1) : 0;
		} finally {
			sql.close();
		}
	}

	/** Carrega os atributos lazy do objeto. */
	public E carregarAtributosLazy(E bean) {
		// A null bean or a bean with no id is returned untouched, since there is no row to read.
		if (bean == null || bean.getId() == null) {
			return bean;
		}
		List<AtributoPojo> lazy = getAtributos().stream().filter(AtributoPojo::isLazy).collect(Collectors.toList());
		if (lazy.isEmpty()) {
			return bean;
		}
		USelect select = new USelect(getTabela());
		lazy.forEach(a -> select.add(new ColunaSQL(a.getNomeAtributo())));
		select.add(new Condicao(CAMPO_ID, Operador.IGUAL, bean.getId()));
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			// If the row no longer exists, the bean keeps its current lazy values. The same
			// instance is returned either way.
			if (sql.next()) {
				for (AtributoPojo atributo : lazy) {
					atributo.setValor(bean, doBanco(sql.getObject(atributo.getNomeAtributo()), atributo.getTipo()));
				}
			}
		} finally {
			sql.close();
		}
		return bean;
	}

	// ---------------------------------------------------------------- gravação

	protected void verificaInicioTransacao() {
		// Outside web mode and without a connection pool, writes need a transaction already
		// started; otherwise an UnicoException is raised.
		if (!UnicoSistema.isWebOrYoda() && !ConnectionSql.isUtilizaPoolConexao() && !ConnectionSql.isTransacaoIniciada()) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Inclui o objeto como um novo registro: o id que ele traga não é gravado e as
	 * colunas sem valor ficam com o padrão da tabela.
	 *
	 * @return o id gerado.
	 */
	public Long incluir(Sessao sessao, E objeto) {
		List<AtributoPojo> colunas = new ArrayList<>();
		List<Object> valores = new ArrayList<>();
		// The column list and the value list are built side by side and stay index-aligned for the
		// ? parameters. A null field adds neither a column nor a value.
		for (AtributoPojo atributo : getAtributos()) {
			Object valor = atributo.getValor(objeto);
			if (atributo.getNomeAtributo().equalsIgnoreCase(CAMPO_ID)) {
				continue;
			}
			if (valor != null) {
				colunas.add(atributo);
				valores.add(paraBanco(valor));
			}
		}
		StringBuilder sb = new StringBuilder(XorStringDecoderB.decode("")).append(getTabela()).append(' ').append('(');
		StringBuilder parametros = new StringBuilder();
		for (int i = 0; i < colunas.size(); i++) {
			if (i > 0) {
				sb.append(',');
				parametros.append(',');
			}
			sb.append(colunas.get(i).getNomeAtributo());
			parametros.append('?');
		}
		// The id column name is appended last, so the generated id comes back through
		// executaUpdateComRetornoPojo.
		sb.append(')').append(XorStringDecoderB.decode("")).append('(').append(parametros).append(')')
				.append(XorStringDecoderB.decode("")).append(CAMPO_ID);

		SqlNativo sql = new SqlNativo(sb.toString());
		try {
			for (int i = 0; i < valores.size(); i++) {
				sql.setObject(i + 1, valores.get(i));
			}
			RetornoUpdateAbstractPojo retorno = sql.executaUpdateComRetornoPojo(true);
			Long id = retorno != null ? retorno.getId() : null;
			// The generated id is written back to the object, so later updates and detail links
			// can use it. A null return leaves the id null.
			objeto.setId(id);
			return id;
		} finally {
			sql.close();
		}
	}

	public void alterar(Sessao sessao, E objeto) {
		// Lazy columns are excluded, so saving an object read without them never overwrites those
		// columns with null.
		alterar(objeto, getAtributos().stream().filter(a -> !a.isLazy()).collect(Collectors.toList()));
	}

	/**
	 * Altera as colunas do objeto, como {@link #alterar(Sessao, AbstractPojo)}, e
	 * as colunas lazy carregadas no objeto.
	 */
	public void alterarComLazy(Sessao sessao, E objeto) {
		// A lazy column is written only when the object holds a non-null value for it, so a lazy
		// value set to null is not written.
		alterar(objeto, getAtributos().stream().filter(a -> !a.isLazy() || a.getValor(objeto) != null).collect(Collectors.toList()));
	}

	private void alterar(E objeto, Collection<AtributoPojo> atributos) {
		List<AtributoPojo> colunas = atributos.stream().filter(a -> !a.getNomeAtributo().equalsIgnoreCase(CAMPO_ID))
				.collect(Collectors.toList());
		// With no columns or no id there is nothing to update, and the call returns without
		// touching the database.
		if (colunas.isEmpty() || objeto.getId() == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(XorStringDecoderB.decode("")).append(getTabela()).append(XorStringDecoderB.decode(""));
		for (int i = 0; i < colunas.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(colunas.get(i).getNomeAtributo()).append('=').append('?');
		}
		sb.append(XorStringDecoderB.decode("")).append(CAMPO_ID).append('=').append('?');
		SqlNativo sql = new SqlNativo(sb.toString());
		try {
			int i = 1;
			for (AtributoPojo atributo : colunas) {
				sql.setObject(i++, paraBanco(atributo.getValor(objeto)));
			}
			// The id goes in the last parameter, after one parameter per column, so with three
			// columns it is parameter 4.
			sql.setLong(i, objeto.getId());
			sql.executaUpdate();
		} finally {
			sql.close();
		}
	}

	public void excluir(Sessao sessao, E objeto) {
		if (objeto == null || objeto.getId() == null) {
			return;
		}
		// as tabelas filhas anotadas no DAO saem junto com o registro mestre
		ExcluirFilhos filhos = getClass().getAnnotation(ExcluirFilhos.class);
		// Tables and fields are paired by index, and the loop stops at the shorter array. Each
		// child table is cleared with its own statement before the master row is deleted.
		for (int i = 0; filhos != null && i < filhos.tabelas().length && i < filhos.campos().length; i++) {
			SqlNativo sql = new SqlNativo(new StringBuilder(XorStringDecoderB.decode("")).append(filhos.tabelas()[i])
					.append(XorStringDecoderB.decode("")).append(filhos.campos()[i]).append('=').append('?').toString());
			try {
				sql.setLong(1, objeto.getId());
				sql.executaUpdate();
			} finally {
				sql.close();
			}
		}
		// The master row is removed through the condition path, which reads the row again and
		// deletes it by id.
		excluir(sessao, new Condicao(CAMPO_ID, Operador.IGUAL, objeto.getId()));
	}

	/** Exclui os registros que atendem às condições. */
	protected void excluir(Sessao sessao, Condicao... condicoes) {
		// Reads the matching rows first, then deletes them one at a time by id. The @ExcluirFilhos
		// child tables are not cleared on this path.
		for (E objeto : buscarLista(condicoes)) {
			excluirPorId(objeto.getId());
		}
	}

	public void excluirLista(Sessao sessao, Condicao... condicoes) {
		excluir(sessao, condicoes);
	}

	private void excluirPorId(Long id) {
		SqlNativo sql = new SqlNativo(new StringBuilder(XorStringDecoderB.decode("")).append(getTabela())
				.append(XorStringDecoderB.decode("")).append(CAMPO_ID).append('=').append('?').toString());
		try {
			sql.setLong(1, id);
			sql.executaUpdate();
		} finally {
			sql.close();
		}
	}

	/**
	 * Grava a lista detalhe de um cadastro: liga cada item ao mestre pelo campo
	 * informado, inclui os novos, altera os existentes e exclui os que saíram.
	 */
	public <T extends AbstractPojo> void gravarDetail(Sessao sessao, PojoDetailList<T> detail, Long id, String campoFk) {
		// The link field is found by field name or column name. Without it, items are saved
		// without being linked and no old rows are removed.
		AtributoPojo fk = getAtributoPorCampo(campoFk);
		List<E> itens = detail.stream().map(item -> (E) item).collect(Collectors.toList());
		Set<Long> mantidos = new HashSet<>();
		for (E item : itens) {
			if (fk != null) {
				fk.setValor(item, doBanco(id, fk.getTipo()));
			}
			// A null, zero or negative id marks a new item. The id is cleared and incluir assigns
			// a fresh one.
			if (item.getId() == null || item.getId() <= 0) {
				item.setId(null);
				incluir(sessao, item);
			} else {
				alterar(sessao, item);
			}
			// Ids are collected after saving, so items just inserted count as kept.
			mantidos.add(item.getId());
		}
		if (fk != null) {
			// Rows of this master that are not in the kept set are removed with excluir(Sessao,
			// E), which also clears their @ExcluirFilhos children.
			for (E antigo : buscarLista(new Condicao(fk.getNomeAtributo(), Operador.IGUAL, id))) {
				if (!mantidos.contains(antigo.getId())) {
					excluir(sessao, antigo);
				}
			}
		}
	}

	// ---------------------------------------------------------------- código único

	/** Verifica se já existe outro registro com o código do objeto, ou com o código informado. */
	public boolean existeCodigoUnico(Sessao sessao, Object objeto) {
		// Accepts either a pojo, in which case its code is used and its own id is excluded, or a
		// raw value, which is trimmed if it is a String and converted to the code attribute's
		// type.
		AtributoPojo codigo = getAtributo(CAMPO_CODIGO);
		boolean registro = objeto instanceof AbstractPojo;
		Object valor;
		if (registro) {
			valor = codigo != null ? codigo.getValor(objeto) : null;
		} else if (objeto == null || objeto.toString().trim().isEmpty()) {
			// A null or blank raw value never counts as a duplicate.
			return false;
		} else {
			Object informado = objeto instanceof String ? objeto.toString().trim() : objeto;
			valor = codigo != null ? doBanco(informado, codigo.getTipo()) : informado;
		}
		if (valor == null) {
			return false;
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(CAMPO_CODIGO, Operador.IGUAL, paraBanco(valor)));
		Long id = registro ? ((AbstractPojo) objeto).getId() : null;
		if (id != null) {
			// Excluding the object's own id lets an existing record keep its code when it is saved
			// again.
			condicoes.add(new Condicao(CAMPO_ID, Operador.DIFERENTE, id));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/** O código informado (nem vazio nem zero), se ainda livre; senão o próximo código disponível da tabela. */
	public String getCodigoUnico(Sessao sessao, Object objeto) {
		String informado = objeto == null || objeto instanceof AbstractPojo ? "" : objeto.toString().trim();
		// The regex removes zeros, dots and commas, so "0", "0.00" or "," count as empty and a
		// code is generated instead. "10" still has "1" left, so it is used if no other record
		// holds it.
		if (!informado.replaceAll("[0.,]", "").isEmpty() && !existeCodigoUnico(sessao, informado)) {
			return informado;
		}
		// The next code comes from the select that SGBDManager builds for this table. If that
		// query returns no row, the result is null.
		SqlNativo sql = new SqlNativo(SGBDManager.getInstance().getSelectCodigoUnico(sessao, CAMPO_CODIGO, getTabela(), true));
		try {
			sql.executaQuery();
			return sql.next() ? sql.getString(1) : null;
		} finally {
			sql.close();
		}
	}

	// ---------------------------------------------------------------- utilidades

	public void limparCamposParaDuplicar(AbstractPojo pojo) {
		if (pojo == null) {
			return;
		}
		// The id is always cleared so the copy is saved as a new record.
		pojo.setId(null);
		for (AtributoPojo atributo : getAtributos()) {
			// Array.newInstance with length 1 creates an array whose only element is the type's
			// default value, for example 0 for int and false for boolean. That default is what a
			// primitive field gets back.
			if (atributo.isLimparAoDuplicar()) {
				// setValor ignora null num primitivo: este volta ao valor padrão do tipo
				atributo.setValor(pojo, atributo.getTipo().isPrimitive() ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(atributo.getTipo(), 1), 0) : null);
			}
		}
	}

	/**
	 * Verifica se os valores decimais cabem na precisão das colunas do dicionário
	 * de dados.
	 */
	public boolean validarTamanhoDecimalBigDecimal(E pojo) {
		for (AtributoPojo atributo : getAtributos()) {
			if (atributo.getTipo() != BigDecimal.class) {
				continue;
			}
			BigDecimal valor = (BigDecimal) atributo.getValor(pojo);
			Coluna coluna = DicionarioDados.getInstance().getColuna(getTabela(), atributo.getNomeAtributo());
			// Null values, columns missing from the dictionary and columns with no size are
			// skipped.
			if (valor == null || coluna == null || coluna.getTamanho() <= 0) {
				continue;
			}
			// Precision minus scale is the number of integer digits. 12345.67 has precision 7 and
			// scale 2, so it has 5 integer digits; a column of size 6 with 2 decimals fits only 4,
			// so the check fails. Extra decimal digits are not checked here.
			int inteiros = valor.precision() - valor.scale();
			if (inteiros > coluna.getTamanho() - coluna.getDecimal()) {
				return false;
			}
		}
		return true;
	}

	/** Linhas de uma consulta ja executada; com colunas informadas, so elas entram em cada mapa. */
	public List<MapResultSet> transformarSqlParaListaMap(Sql sql, List<String> colunas) {
		List<MapResultSet> lista = transformarSqlParaListaMap(sql);
		if (colunas != null) {
			for (MapResultSet linha : lista) {
				// retainAll on the key view removes the other entries from each map. Keys are
				// lowercase labels, so the names given must be lowercase to be kept.
				linha.keySet().retainAll(colunas);
			}
		}
		return lista;
	}
}
