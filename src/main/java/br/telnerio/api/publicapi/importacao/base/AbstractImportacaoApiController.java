/*
 * A generic Spring REST base for writing and querying layout records. post and put start a
 * session, clear the shared import model and then delegate to the subclass's create or update
 * inside a transaction. Reads build a USelect over the layout's table with one column per layout
 * field, add equality or range conditions and getOrdenacaoSql ordering, and then fill new records
 * by reflection through converter. Every endpoint reaches the session through the Contexto
 * singleton and first makes sure it exists with criarSessaoApi.
 */
package br.telnerio.api.publicapi.importacao.base;

import br.telnerio.api.publicapi.base.FiltroSeparado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.importacao.ImportacaoBase;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayout;
import br.telnerio.core.aop.DBAutoCommit;
import br.telnerio.core.aop.DBTransaction;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import unico.importacao.LayoutCampo;
import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderB;

/**
 * Base dos recursos de importação da API pública: a gravação passa pelo mesmo processamento de layout da importação
 * de arquivos (as críticas voltam como erros e avisos), e a consulta lê a tabela do layout devolvendo os registros no
 * formato do layout (cada campo do layout lido da sua coluna).
 *
 * @param <T> registro do layout recebido e devolvido
 * @param <R> corpo da requisição de gravação
 * @param <P> processamento do layout
 */
public abstract class AbstractImportacaoApiController<T extends LayoutTabela, R extends RequestLayout<T>, P extends ProcessamentoLayout> {

    /**
     * One ImportacaoBase per controller, shared by all its requests; it serves as the layout
     * processing's file reader, and its model is cleared before each write.
     */
    protected final ImportacaoBase importacaoBase = new ImportacaoBase();
    protected final P processamentoLayout;
    /**
     * Class used to create blank records by reflection, so it needs a no-argument constructor the
     * controller can call.
     */
    private final Class<T> classe;

    protected AbstractImportacaoApiController(P processamentoLayout, Class<T> classe) {
        this.processamentoLayout = processamentoLayout;
        this.classe = classe;
        // The processing reads through the same import base whose model iniciarGravacao clears,
        // which ties every write to that cleared model.
        this.processamentoLayout.setLeitorArquivo(importacaoBase);
    }

    /**
     * Subclasses store the record and build the response; this is called only after the session
     * exists and the import model has been cleared.
     */
    protected abstract ResponseLayout create(Sessao sessao, T registro) throws UnicoMensagemUsuarioException;

    protected abstract ResponseLayout update(Sessao sessao, T registro) throws UnicoMensagemUsuarioException;

    public abstract void delete(Sessao sessao, String codigo) throws UnicoMensagemUsuarioException;

    // ------------------------------------------------------------------ gravação

    @PostMapping
    @DBTransaction
    public ResponseLayout post(@RequestBody R request) throws UnicoMensagemUsuarioException {
        // The session must exist and the model must be empty before create runs, which is why
        // iniciarGravacao comes first.
        Sessao sessao = iniciarGravacao();
        return create(sessao, request.getLayout());
    }

    @PutMapping
    @DBTransaction
    public ResponseLayout put(@RequestBody R request) throws UnicoMensagemUsuarioException {
        Sessao sessao = iniciarGravacao();
        return update(sessao, request.getLayout());
    }

    @DeleteMapping("/{codigo}")
    @DBTransaction
    public void excluir(@PathVariable String codigo) throws UnicoMensagemUsuarioException {
        // Unlike post and put, delete only makes sure a session exists and does not clear the
        // import model.
        criarSessaoApi();
        delete(Contexto.getInstance().getSessao(), codigo);
    }

    private Sessao iniciarGravacao() {
        criarSessaoApi();
        Sessao sessao = Contexto.getInstance().getSessao();
        // Clearing drops anything a previous request left in the shared model, so each write
        // starts from an empty model.
        importacaoBase.getModel().clear(sessao);
        return sessao;
    }

    // ------------------------------------------------------------------ consulta

    @GetMapping("/{codigo}")
    @DBAutoCommit
    public ResponseEntity<T> read(@PathVariable String codigo, @RequestParam(required = false) String filial) throws UnicoMensagemUsuarioException {
        return buscarRegistro(codigo, filial);
    }

    /** O registro do código na filial pedida (ou na da sessão); sem registro, 422 e corpo vazio. */
    protected ResponseEntity<T> buscarRegistro(String codigo, String filial) throws UnicoMensagemUsuarioException {
        // A filial code may replace the session with one bound to that branch before the query
        // runs.
        criarSessaoApi(filial);
        T modelo = novoRegistro();
        // The code field is looked up by attribute or column name. If the layout has no such
        // field, no condition is added, and the first row in ordering comes back regardless of the
        // code.
        LayoutCampo campoCodigo = getCampo(modelo, XorStringDecoderB.decode(""));
        List<Condicao> condicoes = new ArrayList<>();
        if (campoCodigo != null) {
            condicoes.add(new Condicao(campoCodigo.getNomeColuna(), Operador.IGUAL, converterFiltro(campoCodigo, codigo)));
        }
        // With a limit of 1, only the first match in getOrdenacaoSql order is returned, even if
        // several rows share the code.
        List<T> registros = consultar(modelo, condicoes, 1);
        if (registros.isEmpty()) {
            // An empty result gives status 422 with no body.
            return ResponseEntity.status(HttpStatus.UNPROCESSABLE_ENTITY).build();
        }
        return ResponseEntity.ok(registros.get(0));
    }

    @GetMapping
    @DBAutoCommit
    public ResponseEntity<Object> readAll(@RequestParam Map<String, String> queryMap) throws UnicoMensagemUsuarioException {
        // No extra conditions are passed, so only the query parameters filter the rows.
        return readAllExtras(queryMap, Collections.emptyList());
    }

    /**
     * Os registros cujos campos são iguais aos parâmetros informados (os parâmetros que não são campos do layout são
     * ignorados), mais as condições extras, na ordenação do recurso.
     */
    protected ResponseEntity<Object> readAllExtras(Map<String, String> queryMap, List<Condicao> extras) throws UnicoMensagemUsuarioException {
        criarSessaoApi();
        T modelo = novoRegistro();
        List<Condicao> condicoes = new ArrayList<>();
        if (queryMap != null) {
            for (Map.Entry<String, String> filtro : queryMap.entrySet()) {
                LayoutCampo campo = getCampo(modelo, filtro.getKey());
                // Parameters that name no field, or that have an empty value, are dropped, so they
                // never reach the SQL; each kept value is first converted to the field's type.
                if (campo != null && !Util.stringNullOrEmpty(filtro.getValue())) {
                    condicoes.add(new Condicao(campo.getNomeColuna(), Operador.IGUAL, converterFiltro(campo, filtro.getValue())));
                }
            }
        }
        if (extras != null) {
            // The extra conditions join the equality conditions in the same select.
            condicoes.addAll(extras);
        }
        // A limit of 0 means consultar applies no limit, so every matching row is returned.
        return ResponseEntity.ok(consultar(modelo, condicoes, 0));
    }

    /** Ordenação da consulta: pelo primeiro campo do layout, quando o recurso não define outra. */
    protected List<Ordem> getOrdenacaoSql() {
        // A fresh blank record is built on every call, just to read the layout's fields.
        T modelo = novoRegistro();
        if (modelo.getCampos().isEmpty()) {
            return Collections.emptyList();
        }
        // The first value in getCampos iteration order becomes the ordering column.
        return Collections.singletonList(new Ordem(modelo.getCampos().values().iterator().next().getNomeColuna()));
    }

    /** O mapa de parâmetros sem as chaves informadas (parâmetros próprios do recurso, que não filtram campos). */
    protected Map<String, String> sanitizarQueryMap(Map<String, String> queryMap, String[] chaves) {
        // The keys are removed from a copy, so the caller's map is left unchanged; a null map
        // gives an empty result, and null keys remove nothing.
        Map<String, String> mapa = new LinkedHashMap<>();
        if (queryMap != null) {
            mapa.putAll(queryMap);
        }
        if (chaves != null) {
            for (String chave : chaves) {
                mapa.remove(chave);
            }
        }
        return mapa;
    }

    /**
     * Separa os parâmetros de consulta: os campos do layout vão para o mapa de igualdade; os que terminam com o sufixo
     * de início ou de fim de intervalo viram condições de maior-ou-igual e menor-ou-igual sobre o campo.
     */
    protected FiltroSeparado getSepararFiltro(Map<String, String> queryMap) {
        FiltroSeparado filtro = new FiltroSeparado();
        if (queryMap == null) {
            return filtro;
        }
        T modelo = novoRegistro();
        String sufixoInicio = XorStringDecoderB.decode("");
        String sufixoFim = XorStringDecoderB.decode("");
        for (Map.Entry<String, String> entrada : queryMap.entrySet()) {
            String chave = entrada.getKey();
            LayoutCampo campo;
            // A key counts as a range start only if it ends with the start suffix and the text
            // left after cutting the suffix's length names a layout field; the value then becomes
            // a greater-or-equal condition on that field's column.
            if (!sufixoInicio.isEmpty() && chave.endsWith(sufixoInicio)
                    && (campo = getCampo(modelo, chave.substring(0, chave.length() - sufixoInicio.length()))) != null) {
                filtro.getListaCondicao().add(new Condicao(campo.getNomeColuna(), Operador.MAIOR_IGUAL_QUE, converterFiltro(campo, entrada.getValue())));
            } else if (!sufixoFim.isEmpty() && chave.endsWith(sufixoFim)
                    && (campo = getCampo(modelo, chave.substring(0, chave.length() - sufixoFim.length()))) != null) {
                filtro.getListaCondicao().add(new Condicao(campo.getNomeColuna(), Operador.MENOR_IGUAL_QUE, converterFiltro(campo, entrada.getValue())));
            } else {
                // Every other key goes to the equality map unchanged, including suffixed keys
                // whose prefix names no field; readAllExtras later ignores the keys that are not
                // fields.
                filtro.getMapQuery().put(chave, entrada.getValue());
            }
        }
        return filtro;
    }

    private List<T> consultar(T modelo, List<Condicao> condicoes, int limite) {
        // Every layout column is selected, so each record comes back with all of its fields.
        USelect select = new USelect(modelo.getTabela());
        for (LayoutCampo campo : modelo.getCampos().values()) {
            select.add(new ColunaSQL(campo.getNomeColuna()));
        }
        for (Condicao condicao : condicoes) {
            select.add(condicao);
        }
        // The ordering comes from getOrdenacaoSql, which a subclass may override.
        for (Ordem ordem : getOrdenacaoSql()) {
            select.add(ordem);
        }
        // Only a positive limit is applied, so 0 returns all rows.
        if (limite > 0) {
            select.setLimit(limite);
        }
        List<T> registros = new ArrayList<>();
        Sql sql = new Sql(select);
        // The finally block closes the Sql even when the query or a row conversion throws.
        try {
            sql.executaQuery();
            while (sql.next()) {
                // A new record is built for each row; each value is read by column name and set on
                // the field named by the layout attribute.
                T registro = novoRegistro();
                for (LayoutCampo campo : modelo.getCampos().values()) {
                    atribuir(registro, campo, sql.getObject(campo.getNomeColuna()));
                }
                registros.add(registro);
            }
        } finally {
            sql.close();
        }
        return registros;
    }

    private T novoRegistro() {
        try {
            // Any reflective failure, such as a missing no-argument constructor, becomes an
            // IllegalStateException carrying the class name.
            return classe.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(classe.getName(), e);
        }
    }

    private static LayoutCampo getCampo(LayoutTabela layout, String nome) {
        if (nome == null) {
            return null;
        }
        for (LayoutCampo campo : layout.getCampos().values()) {
            // The match is case-insensitive on either the attribute or the column name, and the
            // first field in map order wins; for example, "CODIGO" finds a field whose attribute
            // is codigo.
            if (campo.getAtributo().equalsIgnoreCase(nome) || campo.getNomeColuna().equalsIgnoreCase(nome)) {
                return campo;
            }
        }
        return null;
    }

    private static Object converterFiltro(LayoutCampo campo, String valor) {
        // The layout field's declared type drives the conversion of the text parameter, and a
        // parse failure here propagates to the caller.
        return converter(campo.getTipo(), valor);
    }

    private static void atribuir(Object registro, LayoutCampo campo, Object valor) {
        // A layout attribute with no matching Java field is skipped, and the record keeps that
        // field's default value.
        Field field = getField(registro.getClass(), campo.getAtributo());
        if (field == null) {
            return;
        }
        try {
            // setAccessible lets private record fields be written.
            field.setAccessible(true);
            field.set(registro, converter(field.getType(), valor));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // coluna de tipo incompatível com o campo: o campo fica sem valor
        }
    }

    private static Field getField(Class<?> classe, String nome) {
        // The search walks from the record's class up to, but not including, Object, returning the
        // first declaration found, so fields inherited from a superclass are filled too.
        for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(nome);
            } catch (NoSuchFieldException e) {
                // procura na superclasse
            }
        }
        return null;
    }

    private static Object converter(Class<?> tipo, Object valor) {
        if (valor == null) {
            return null;
        }
        // A value that is already of the target type is returned unchanged, so matching JDBC
        // objects pass through without parsing.
        if (tipo.isInstance(valor)) {
            return valor;
        }
        String texto = valor.toString().trim();
        if (tipo == String.class) {
            // Strings keep the trimmed text, for example " abc " becomes "abc"; for every other
            // type, blank text means null.
            return texto;
        }
        if (texto.isEmpty()) {
            return null;
        }
        if (tipo == BigDecimal.class) {
            return new BigDecimal(texto);
        }
        if (tipo == Long.class || tipo == long.class) {
            // Numbers are narrowed directly; text is parsed, and non-numeric text throws
            // NumberFormatException, which atribuir's catch absorbs.
            return valor instanceof Number ? ((Number) valor).longValue() : Long.valueOf(texto);
        }
        if (tipo == Integer.class || tipo == int.class) {
            return valor instanceof Number ? ((Number) valor).intValue() : Integer.valueOf(texto);
        }
        if (tipo == Boolean.class || tipo == boolean.class) {
            // A numeric column maps to true when it is non-zero, so 1 or 2 gives true and 0 gives
            // false; text goes through Boolean.valueOf, so anything other than "true" in any
            // letter case gives false.
            return valor instanceof Number ? ((Number) valor).intValue() != 0 : Boolean.valueOf(texto);
        }
        if (tipo == LocalDate.class) {
            if (valor instanceof java.sql.Date) {
                return ((java.sql.Date) valor).toLocalDate();
            }
            // Text longer than 10 characters keeps only its first 10, which is the date part of a
            // text carrying a time after the date.
            return LocalDate.parse(texto.length() > 10 ? texto.substring(0, 10) : texto);
        }
        if (tipo == LocalDateTime.class) {
            if (valor instanceof Timestamp) {
                return ((Timestamp) valor).toLocalDateTime();
            }
            // Other text is parsed as an ISO local date-time.
            return LocalDateTime.parse(texto);
        }
        // Types not handled above get the raw value; field.set may then reject it, and atribuir
        // leaves that field empty.
        return valor;
    }

    // ------------------------------------------------------------------ sessão, críticas e validação

    /** Garante a sessão da requisição (usuário autenticado na API), na filial da sessão. */
    protected void criarSessaoApi() {
        // A session is created only when the context has none, so an existing request session and
        // its branch are kept.
        if (Contexto.getInstance().getSessao() == null) {
            Contexto.getInstance().setSessao(Sessao.createSessao());
        }
    }

    /** Garante a sessão da requisição na filial informada (a da sessão quando não informada ou inexistente). */
    protected void criarSessaoApi(String codigoFilial) {
        criarSessaoApi();
        // A blank code, or one that matches no branch, leaves the current session untouched.
        if (!Util.stringNullOrEmpty(codigoFilial)) {
            Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
            if (filial != null) {
                Sessao atual = Contexto.getInstance().getSessao();
                // The new session keeps the current user id but is bound to the branch found, and
                // it replaces the session in the context.
                Contexto.getInstance().setSessao(Sessao.createSessao(atual.getIdUsuario(), filial.getId()));
            }
        }
    }

    /** As críticas da importação como texto (linha, campo e mensagem). */
    protected List<String> converterExcecoes(List<UnicoImportacaoException> excecoes) {
        List<String> mensagens = new ArrayList<>();
        // The messages keep the order of the exceptions, and a null list gives an empty list.
        if (excecoes != null) {
            for (UnicoImportacaoException excecao : excecoes) {
                mensagens.add(excecao.getMessage());
            }
        }
        return mensagens;
    }

    /**
     * Confere os campos de texto do registro recebido contra o tamanho da coluna na tabela do layout: um valor maior
     * que a coluna recusa o registro com o nome do campo.
     */
    protected void validarCampos(LayoutTabela registro) throws UnicoMensagemUsuarioException {
        // A record with no table name, or whose table the data dictionary does not know, passes
        // without any checks.
        if (registro == null || Util.stringNullOrEmpty(registro.getTabela()) || !DicionarioDados.getInstance().isExisteTabela(registro.getTabela())) {
            return;
        }
        Tabela tabela = DicionarioDados.getInstance().getTabela(registro.getTabela());
        for (LayoutCampo campo : registro.getCampos().values()) {
            // Only text fields are checked; fields of any other type are skipped.
            if (campo.getTipo() != String.class) {
                continue;
            }
            Coluna coluna = tabela.getColuna(campo.getNomeColuna());
            Field field = getField(registro.getClass(), campo.getAtributo());
            // A field with no matching column, no Java field, or a column size of zero or less is
            // not limited.
            if (coluna == null || field == null || coluna.getTamanho() <= 0) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object valor = field.get(registro);
                // Length is counted in characters: for example, a 12-character value in a column
                // of size 10 is refused, while a 10-character value passes.
                if (valor != null && valor.toString().length() > coluna.getTamanho()) {
                    // The first oversized field stops the check, and the message includes that
                    // field's attribute name and the column size.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + campo.getAtributo()
                            + XorStringDecoderB.decode("") + coluna.getTamanho());
                }
            } catch (IllegalAccessException e) {
                // campo inacessível: não há o que conferir
            }
        }
    }
}
