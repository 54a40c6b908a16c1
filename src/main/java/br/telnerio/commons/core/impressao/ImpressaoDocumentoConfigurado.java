/*
 * Subclasses declare variables into variaveis, and imprimir then drives one print run. iniciar
 * resets the page state, then each record goes through imprimirDocumento (header, items, footer
 * list, fecharPagina), and concluir puts the finished pdf or text into the Malote. The page is
 * collected in paginaAtual, a TreeMap keyed by line so lines are written top to bottom, and is
 * flushed into the ImpressoraGrafica or appended to textoMatricial. The instance keeps this state
 * between calls, so one run must end before another starts on the same object.
 */
package br.telnerio.commons.core.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImpressaoDocumentoResultado;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Motor das impressões configuradas (pedido, nota fiscal, ordem de serviço, duplicata, recibo ...). Cada documento
 * declara no construtor as suas variáveis (o cabeçalho, os itens, os textos livres) com a coluna do select que as
 * preenche; o modelo de impressão do usuário dá a posição (coluna e linha) e a máscara de cada uma. A impressão
 * busca os registros pelo select do documento, trata cada valor que tem tratamento ({@link #trataValor}) e monta as
 * páginas na grade de caracteres do modelo: em texto para a impressora matricial, em pdf para a impressão gráfica,
 * ou pelo relatório padrão do documento ({@link #executaRelatorioDefault}).
 */
public abstract class ImpressaoDocumentoConfigurado {

    private final Sessao sessao;
    /**
     * Every declared variable, in declaration order; adicionaColunas and lerValores use it to
     * build the select and read values, while printing walks the layout's own variable list.
     */
    private final List<VariavelLayout> variaveis = new ArrayList<>();
    private final Map<String, Object> parametrosJasper = new HashMap<>();
    /**
     * Footer fields gathered by incluiListaTemporaria; they are merged into the page and cleared
     * at the end of each document.
     */
    private final List<CampoImpressao> listaRodape = new ArrayList<>();
    /**
     * Subitem fields gathered for one item; they are moved onto the page and cleared after each
     * item.
     */
    private final List<CampoImpressao> listaSubItens = new ArrayList<>();
    /**
     * Accumulates every dot-matrix page of a run; iniciar resets it.
     */
    private final StringBuilder textoMatricial = new StringBuilder();

    /**
     * Fields of the layout's preview page; only imprimirPagina reads it.
     */
    private List<CampoImpressao> imagem;
    /**
     * Set by imprimir from the argument or the layout; GRAFICO and IREPORT_CONFIGURADO print as
     * pdf, any other type as text.
     */
    private TipoImpressao tipoImpressao;
    private ConfiguracaoImpressora configuracaoImpressora;
    /**
     * Header values of the current record, keyed by getChave and replaced for each record.
     */
    private Map<String, Object> mapImpressao;
    private TrataImagemWeb trataImagemWeb;
    /**
     * The page being assembled: line number mapped to the fields on that line, ordered by line.
     */
    private TreeMap<Integer, List<CampoImpressao>> paginaAtual = new TreeMap<>();
    /**
     * Pages already written to the graphic printer in this run; novaPagina is called only from the
     * second page on.
     */
    private int paginasGraficas;

    /**
     * Non-null only during a graphic run, and its presence is what selects the pdf path in
     * fecharPagina and concluir.
     */
    protected ImpressoraGrafica impressoraGrafica;

    public ImpressaoDocumentoConfigurado(Sessao sessao) {
        this.sessao = sessao;
    }

    // ---------------------------------------------------------------- o que cada documento define

    /** Select dos registros do cabeçalho dos documentos. */
    public abstract USelect getUSelectCorpo(Long... ids);

    /** Select dos itens do documento. */
    public abstract USelect getUSelectItem(Long id);

    /** Impressão pelo relatório padrão (jasper) do documento. */
    public abstract ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int copias, Layout layout)
        throws UnicoMensagemUsuarioException;

    /** Tipos de impressão que o documento aceita. */
    public List<TipoImpressao> getListTiposImpressao() {
        return Arrays.asList(TipoImpressao.values());
    }

    /** Se o documento tem itens (produtos). */
    public boolean isProdutos() {
        return false;
    }

    /** Linhas que o modelo precisa ter, no mínimo. */
    public int getNumeroMinimoLinhasDocumento() {
        return 0;
    }

    /** Preparação do documento antes das variáveis do cabeçalho serem preenchidas com o registro. */
    public void inicializaCorpo(Layout layout, Sql sql) {
    }

    /** Valor da variável tratado pelo documento (somas, descrições de enums, formatações próprias). */
    public Object trataValor(Sessao sessao, VariavelLayout variavel, Object valor, Sql sql) {
        return valor;
    }

    /** Registros informados pelo chamador, convertidos para os que a impressão preenche. */
    public List<HashMap<String, ?>> processaDadosParametros(List<Map<String, ?>> listParam) {
        // Shallow copy of each record, so later processing does not change the caller's maps.
        List<HashMap<String, ?>> lista = new ArrayList<>();
        for (Map<String, ?> registro : listParam) {
            lista.add(new HashMap<>(registro));
        }
        return lista;
    }

    /** Nome que a impressão mostra para a empresa: a razão social da filial. */
    public String getDescricaoRazaoFantasiaEmpresa(Filial filial, Layout layout) {
        return filial == null ? null : filial.getRazaoSocialCompleta();
    }

    /** O que o documento imprime depois das páginas (na impressão gráfica: fotos, anexos). */
    protected void imprimirOutrasInformacoes(Sessao sessao, Layout layout, Long id) throws UnicoMensagemUsuarioException {
    }

    /** Subitens do item (insumos, componentes) a partir da linha; devolve a próxima linha livre. */
    protected int imprimirSubItens(Sessao sessao, Layout layout, Long id, int yLinha, List<HashMap<String, ?>> resultadoSubItens,
        boolean imprimeEmColuna) throws UnicoMensagemUsuarioException {
        return yLinha;
    }

    // ---------------------------------------------------------------- declaração das variáveis

    /** Título de um grupo de variáveis, como o configurador do modelo as mostra. */
    protected void adicionaSubdivisao(String nome, boolean visivel) {
        // Virtual and without a column, so no select column is added for it; printing handles only
        // the CORPO, TEXTOLIVRE and ITEM types and never places this one.
        variaveis.add(new VariavelLayout(TipoVariavel.SUBDIVISAO, nome, "", "", "", "", null, null, true, false, visivel, false));
    }

    protected void adicionaVariavel(TipoVariavel tipo, String nome, String comando, String codigo, String mascara, String alias,
        ColunaSQL coluna, Tratamento tratamento, boolean virtual, boolean totalizador, boolean visivel) {
        variaveis.add(new VariavelLayout(tipo, nome, comando, codigo, mascara, alias, coluna, tratamento, virtual, totalizador,
            visivel, false));
    }

    /** Variável com a obrigatoriedade do PAF-ECF (na impressão comum e na impressora não fiscal). */
    protected void adicionaVariavel(TipoVariavel tipo, String nome, String comando, String codigo, String mascara, String alias,
        ColunaSQL coluna, Tratamento tratamento, boolean virtual, boolean totalizador, boolean visivel,
        boolean obrigatorioPafEcf, boolean obrigatorioPafEcfImpressoraNaoFiscal) {
        VariavelLayout variavel = new VariavelLayout(tipo, nome, comando, codigo, mascara, alias, coluna, tratamento, virtual,
            totalizador, visivel, false);
        variavel.setObrigatorioPafEcf(obrigatorioPafEcf);
        variavel.setObrigatorioPafEcfImpressoraNaoFiscal(obrigatorioPafEcfImpressoraNaoFiscal);
        variaveis.add(variavel);
    }

    /** Variável da duplicata: o código e o nome vêm da própria variável. */
    protected void adicionaVariavel(TipoVariavel tipo, VariavelImpressaoDuplicata variavel, String comando, String mascara,
        String alias, ColunaSQL coluna, Tratamento tratamento, boolean virtual, boolean totalizador, boolean visivel) {
        adicionaVariavel(tipo, variavel.getDescricao(), comando, variavel.getId(), mascara, alias, coluna, tratamento, virtual,
            totalizador, visivel);
    }

    /** Textos livres do cabeçalho, que o usuário escreve no modelo. */
    protected void adicionaTextosLivres(int quantidade) {
        for (int i = 1; i <= quantidade; i++) {
            // Virtual entries numbered from 1; printing places the variable's mascara from the
            // layout as their text.
            variaveis.add(new VariavelLayout(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode("") + i, "",
                XorStringDecoderB.decode("") + i, "", "", null, null, true, false, true, false));
        }
    }

    /** Textos livres repetidos em cada item. */
    protected void adicionaTextosLivresItem(String prefixo, int quantidade) {
        for (int i = 1; i <= quantidade; i++) {
            // Named and coded as the prefix plus 1 to quantidade, and placed again on every item
            // line.
            variaveis.add(new VariavelLayout(TipoVariavel.TEXTOLIVRE_ITEM, prefixo + i, "", prefixo + i, "", "", null, null, true,
                false, true, false));
        }
    }

    /** Nome do campo extra de número informado, como o cadastro o chama (ou o nome padrão). */
    protected String getNomeCampoExtra(Extras extras, int numero) {
        // Reads the numbered property of extras through BeanUtil; a null extras or a missing or
        // blank value falls back to a default name plus the number.
        Object nome = extras == null ? null : BeanUtil.get(extras, XorStringDecoderB.decode("") + numero);
        return nome == null || Util.stringNullOrEmpty(nome.toString()) ? XorStringDecoderB.decode("") + numero : nome.toString();
    }

    /** Nome da pauta de preço cujo id está na coluna do registro; vazio sem pauta. */
    protected String getDescricaoPautaPreco(Sessao sessao, Sql sql, String coluna) {
        Long idPauta = sql.getLong(coluna);
        // A null or zero id means no pauta and returns an empty name without a lookup.
        if (Util.longNullOuZero(idPauta)) {
            return "";
        }
        PautaPreco pauta = PautaPrecoRN.getInstance().buscarPorId(idPauta);
        return pauta == null ? "" : pauta.getNome();
    }

    public List<VariavelLayout> getVariaveis() {
        return variaveis;
    }

    // ---------------------------------------------------------------- impressão

    public ImpressaoDocumentoResultado imprimir(ModeloImpressaoCabecalho modelo, Long... ids) throws UnicoMensagemUsuarioException {
        return imprimir(modelo, null, null, ids);
    }

    public ImpressaoDocumentoResultado imprimir(ModeloImpressaoCabecalho modelo, List<? extends Map<String, ?>> registros, Layout layout,
        Long... ids) throws UnicoMensagemUsuarioException {
        // A layout passed in is used as is; otherwise it is loaded from the model.
        Layout layoutImpressao = layout != null ? layout : ModeloImpressaoRN.getInstance().carregaModelo(sessao, modelo);
        // The print type is passed as null here, so the layout's own type is used.
        return imprimir(null, layoutImpressao.getTipoModelo(), registros, layoutImpressao, modelo, null, ids);
    }

    public ImpressaoDocumentoResultado imprimir(TipoImpressao tipo, Long idSerie, TipoModelo tipoModelo,
        List<? extends Map<String, ?>> registros, ModeloImpressaoCabecalho modelo, Layout layout, Long... ids)
        throws UnicoMensagemUsuarioException {
        return imprimir(tipo, tipoModelo, registros, layout, modelo, idSerie, ids);
    }

    /**
     * Imprime os documentos dos ids (ou os registros informados) no layout; sem layout, o do modelo ou o da série.
     */
    public ImpressaoDocumentoResultado imprimir(TipoImpressao tipo, TipoModelo tipoModelo, List<? extends Map<String, ?>> registros,
        Layout layout, ModeloImpressaoCabecalho modelo, Long idSerie, Long... ids) throws UnicoMensagemUsuarioException {
        Layout layoutImpressao = layout;
        if (layoutImpressao == null) {
            // With a model the layout comes from the model, otherwise from the series id.
            layoutImpressao = modelo != null ? ModeloImpressaoRN.getInstance().carregaModelo(sessao, tipoModelo, modelo)
                : ModeloImpressaoRN.getInstance().carregaModelo(sessao, tipoModelo, idSerie);
        }
        // An explicit type overrides the layout's type for this run only.
        tipoImpressao = tipo != null ? tipo : layoutImpressao.getTipoImpressao();
        Malote malote = new Malote();
        if (TipoImpressao.DEFAULT.equals(tipoImpressao)) {
            // um relatório por documento, cada um com o seu select e o cursor na linha dele (há documentos que
            // leem a linha, outros que executam o select de novo e o percorrem, e os que o percorrem desde a linha);
            // o primeiro com o nome padrão
            int documento = 0;
            // A null ids array gives an empty result. An id whose select returns no row is
            // skipped, so numbering stays contiguous: with ids A, B and C where B has no row, the
            // entries are pdf and 1pdf.
            for (Long id : ids == null ? new Long[0] : ids) {
                try (SqlDocumento sql = new SqlDocumento(getUSelectCorpo(id))) {
                    sql.executaQuery();
                    if (!sql.next()) {
                        continue;
                    }
                    // Marks the cursor as already on the row, so a report whose first call is
                    // next() reads this row instead of skipping it.
                    sql.naLinha = true;
                    inicializaCorpo(layoutImpressao, sql);
                    // One copy per report; a null result adds nothing and does not advance the
                    // numbering.
                    ByteArrayOutputStream pdf = executaRelatorioDefault(sessao, sql, 1, layoutImpressao);
                    if (pdf != null) {
                        malote.inclui(documento == 0 ? ImpressaoDocumentoResultado.ARQUIVO_PDF
                            : documento + ImpressaoDocumentoResultado.ARQUIVO_PDF, pdf);
                        documento++;
                    }
                }
            }
            // The DEFAULT path never calls iniciar or concluir; the malote holds only the numbered
            // pdfs, or nothing.
            return new ImpressaoDocumentoResultado(malote);
        }
        // Resets the page, the text and the lists, and creates the graphic printer when the type
        // is graphic.
        iniciar(layoutImpressao);
        // Records given by the caller take precedence: ids are then ignored, and no items are
        // printed because imprimirDocumento gets a null id.
        if (registros != null) {
            List<Map<String, ?>> lista = new ArrayList<>(registros);
            for (HashMap<String, ?> registro : processaDadosParametros(lista)) {
                // Each record becomes the header values; inicializaCorpo gets a null Sql on this
                // path.
                mapImpressao = new HashMap<>(registro);
                inicializaCorpo(layoutImpressao, null);
                imprimirDocumento(layoutImpressao, null, null);
            }
        } else if (ids != null) {
            for (Long id : ids) {
                USelect select = getUSelectCorpo(id);
                // The CORPO variables' columns are added to each id's select before it runs.
                adicionaColunas(select, TipoVariavel.CORPO);
                try (Sql sql = new Sql(select)) {
                    sql.executaQuery();
                    // Every row of the corpo select is printed as its own document.
                    while (sql.next()) {
                        // Cleared before inicializaCorpo so it does not see the previous row's
                        // values.
                        mapImpressao = null;
                        inicializaCorpo(layoutImpressao, sql);
                        mapImpressao = lerValores(sql, TipoVariavel.CORPO);
                        imprimirDocumento(layoutImpressao, sql, id);
                    }
                }
            }
        }
        // Both paths end here; with neither records nor ids, concluir still adds an entry built
        // from the empty page state.
        concluir(malote);
        return new ImpressaoDocumentoResultado(malote);
    }

    /** Select de um documento já na sua linha: quem o percorre sem executá-lo de novo (a duplicata) lê a linha no primeiro next(). */
    private static final class SqlDocumento extends Sql {

        /**
         * True right after imprimir has read the first row; the next call to next() consumes it.
         */
        private boolean naLinha;

        SqlDocumento(USelect select) {
            super(select);
        }

        @Override
        public void executaQuery() {
            // Running the query again drops the flag, so a report that executes the select anew
            // iterates from the first row as usual.
            naLinha = false;
            super.executaQuery();
        }

        @Override
        public boolean next() {
            // Returns true once without moving the cursor, so the current row is read first.
            if (naLinha) {
                naLinha = false;
                return true;
            }
            return super.next();
        }
    }

    /** Imprime a página da imagem do modelo ({@link #setImagem}): a prévia ou a régua do layout. */
    public void imprimirPagina(Layout layout) throws UnicoMensagemUsuarioException {
        // Resets state first, so any page left from an earlier run is discarded.
        iniciar(layout);
        if (imagem != null) {
            for (CampoImpressao campo : imagem) {
                // Fields are grouped by their line, as fecharPagina expects.
                paginaAtual.computeIfAbsent(campo.getLinha(), l -> new ArrayList<>()).add(campo);
            }
        }
        fecharPagina(layout);
    }

    /** Encerra a impressão da página e devolve o resultado (o pdf ou o texto) numa remessa. */
    public Remessa finalizar() {
        // concluir clears impressoraGrafica, so a second call after a graphic run adds the text
        // entry instead of the pdf.
        Malote malote = new Malote();
        concluir(malote);
        return new Remessa(malote);
    }

    /**
     * Texto posto na lista temporária do rodapé ou dos subitens, impressa com a página; o traço (o separador dos
     * subitens, cuja coluna é a final) vai da primeira coluna à final.
     */
    protected void incluiListaTemporaria(OndeIncluir ondeIncluir, VariavelLayout variavel, Object valor, int linha, TipoVariavel tipo) {
        // A null value is dropped, except for a line command, which prints without text.
        String texto = formatar(variavel, valor);
        if (texto == null && !ComandoImpressao.COMANDO_IMPRIMIR_TRACO.equals(ComandoImpressao.getComando(variavel.getComando()))) {
            return;
        }
        // Line commands always start at column 1; other fields use the variable's column, or 1
        // when it has none.
        int coluna = variavel.getX() == null
            || ComandoImpressao.COMANDO_IMPRIMIR_TRACO.equals(ComandoImpressao.getComando(variavel.getComando())) ? 1 : variavel.getX();
        // Stored on the line given by the caller, not on the variable's own Y.
        CampoImpressao campo = new CampoImpressao(tipo.getId(), coluna, linha, variavel.getComando(), texto, 0, false, false);
        if (OndeIncluir.RODAPE.equals(ondeIncluir)) {
            listaRodape.add(campo);
        } else {
            listaSubItens.add(campo);
        }
    }

    private void iniciar(Layout layout) throws UnicoMensagemUsuarioException {
        paginaAtual = new TreeMap<>();
        textoMatricial.setLength(0);
        listaRodape.clear();
        listaSubItens.clear();
        // The graphic printer is recreated for each run at the layout's column and line size; for
        // a text type it stays null and text is used throughout.
        impressoraGrafica = null;
        paginasGraficas = 0;
        if (isGrafica()) {
            impressoraGrafica = new ImpressoraGrafica(getColunas(layout), getLinhas(layout));
        }
    }

    private void imprimirDocumento(Layout layout, Sql sql, Long id) throws UnicoMensagemUsuarioException {
        // Header first, then items only for a real id on a document with products; the footer goes
        // last, so it joins whatever page is open after the items.
        imprimirCabecalho(layout, sql);
        if (id != null && isProdutos()) {
            imprimirItens(layout, sql, id);
        }
        for (CampoImpressao campo : listaRodape) {
            paginaAtual.computeIfAbsent(campo.getLinha(), l -> new ArrayList<>()).add(campo);
        }
        listaRodape.clear();
        // Closing the page for each document means every record starts on a new page.
        fecharPagina(layout);
        // Extras such as photos are printed only in graphic runs with an id, after the document's
        // last page.
        if (impressoraGrafica != null && id != null) {
            imprimirOutrasInformacoes(sessao, layout, id);
        }
    }

    private void imprimirCabecalho(Layout layout, Sql sql) {
        // Walks the layout's variables, not the declared ones, and places only those isPosicionada
        // accepts.
        for (VariavelLayout variavel : layout.getListVariavelLayout()) {
            if (!isPosicionada(variavel)) {
                continue;
            }
            if (TipoVariavel.CORPO.equals(variavel.getTipoVariavel())) {
                // A virtual variable starts as null and gets a value only from trataValor when it
                // has a tratamento; otherwise formatar returns null and nothing is placed.
                Object valor = variavel.isVirtual() ? null : mapImpressao.get(getChave(variavel));
                coloca(variavel, variavel.getY(), formatar(variavel, tratar(sessao, variavel, valor, sql)));
            } else if (TipoVariavel.TEXTOLIVRE.equals(variavel.getTipoVariavel())) {
                // Free text uses the mascara itself as the text, without formatting.
                coloca(variavel, variavel.getY(), variavel.getMascara());
            }
        }
    }

    private void imprimirItens(Layout layout, Sql sqlCorpo, Long id) throws UnicoMensagemUsuarioException {
        // A document without an item select prints no items.
        USelect select = getUSelectItem(id);
        if (select == null) {
            return;
        }
        adicionaColunas(select, TipoVariavel.ITEM);
        int linhaItem = 0;
        int itensNaPagina = 0;
        // A zero or negative product count means no limit per page.
        int maximoItens = layout.getNumeroProdutos() > 0 ? layout.getNumeroProdutos() : Integer.MAX_VALUE;
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                // The page breaks before the item that would pass the limit: with a limit of 10,
                // the eleventh item closes the page and restarts at linhaItem 0. With an
                // indeterminate item count the limit is ignored.
                if (itensNaPagina >= maximoItens && !layout.isNumerodeItensIndeterminado()) {
                    fecharPagina(layout);
                    if (layout.isImprimirCabecalhoTodaPagina()) {
                        // The header is repeated on the new page only if the layout asks for it;
                        // it uses the corpo Sql, whose cursor is still on the document row.
                        imprimirCabecalho(layout, sqlCorpo);
                    }
                    linhaItem = 0;
                    itensNaPagina = 0;
                }
                Map<String, Object> valoresItem = lerValores(sql, TipoVariavel.ITEM);
                for (VariavelLayout variavel : layout.getListVariavelLayout()) {
                    if (!isPosicionada(variavel)) {
                        continue;
                    }
                    if (TipoVariavel.ITEM.equals(variavel.getTipoVariavel())) {
                        Object valor = variavel.isVirtual() ? null : valoresItem.get(getChave(variavel));
                        coloca(variavel, variavel.getY() + linhaItem, formatar(variavel, tratar(sessao, variavel, valor, sql)));
                    } else if (TipoVariavel.TEXTOLIVRE_ITEM.equals(variavel.getTipoVariavel())) {
                        coloca(variavel, variavel.getY() + linhaItem, variavel.getMascara());
                    }
                }
                // Smallest Y among the positioned item variables, or 0 when there is none;
                // subitems start on the line after the item.
                int linhaBase = primeiraLinhaItens(layout);
                // Passes the line after the item; the default imprimirSubItens returns that same
                // line.
                int proxima = imprimirSubItens(sessao, layout, sql.getLong(XorStringDecoderB.decode("")), linhaBase + linhaItem + 1,
                    null, false);
                for (CampoImpressao campo : listaSubItens) {
                    paginaAtual.computeIfAbsent(campo.getLinha(), l -> new ArrayList<>()).add(campo);
                }
                listaSubItens.clear();
                // The offset advances by at least one line, or past the last subitem line. With
                // linhaBase 20, linhaItem 0 and subitems returning 24, the next offset is max(1,
                // 4) = 4.
                linhaItem = Math.max(linhaItem + 1, proxima - linhaBase);
                itensNaPagina++;
            }
        }
    }

    private int primeiraLinhaItens(Layout layout) {
        // Integer.MAX_VALUE marks that no item variable was found.
        int linha = Integer.MAX_VALUE;
        for (VariavelLayout variavel : layout.getListVariavelLayout()) {
            if (TipoVariavel.ITEM.equals(variavel.getTipoVariavel()) && isPosicionada(variavel)) {
                linha = Math.min(linha, variavel.getY());
            }
        }
        return linha == Integer.MAX_VALUE ? 0 : linha;
    }

    private void coloca(VariavelLayout variavel, int linha, String texto) {
        // Null text means there is nothing to print for this variable.
        if (texto == null) {
            return;
        }
        paginaAtual.computeIfAbsent(linha, l -> new ArrayList<>())
            .add(new CampoImpressao(variavel.getTipoVariavel().getId(), variavel.getX(), linha, variavel.getComando(), texto, 0, false, false));
    }

    /** Escreve a página montada (no texto matricial ou no pdf) e começa outra. */
    private void fecharPagina(Layout layout) throws UnicoMensagemUsuarioException {
        // An empty page writes nothing, so a document with no placed values adds no blank page.
        if (paginaAtual.isEmpty()) {
            return;
        }
        if (impressoraGrafica != null) {
            // The first page already exists in the printer; later pages need novaPagina first.
            if (paginasGraficas > 0) {
                impressoraGrafica.novaPagina();
            }
            // TreeMap values come in line order.
            for (List<CampoImpressao> linha : paginaAtual.values()) {
                for (CampoImpressao campo : linha) {
                    escreveGrafico(campo, layout);
                }
            }
            paginasGraficas++;
        } else {
            int colunas = getColunas(layout);
            int ultimaLinha = 0;
            // The printer's initialization string goes before each page.
            if (!Util.stringNullOrEmpty(layout.getStringInicializacao())) {
                textoMatricial.append(layout.getStringInicializacao());
            }
            for (Map.Entry<Integer, List<CampoImpressao>> linha : paginaAtual.entrySet()) {
                for (int i = ultimaLinha + 1; i < linha.getKey(); i++) {
                    if (!layout.isSuprimirLinhasBranco()) {
                        textoMatricial.append(Util.lineSeparator);
                    }
                }
                textoMatricial.append(montaLinha(linha.getValue(), colunas)).append(Util.lineSeparator);
                ultimaLinha = linha.getKey();
            }
            // Pads the page to its full length (66 lines by default) so the next page starts at
            // the top of the form; skipped for an indeterminate item count.
            if (!layout.isNumerodeItensIndeterminado()) {
                for (int i = ultimaLinha + 1; i <= getLinhas(layout); i++) {
                    textoMatricial.append(Util.lineSeparator);
                }
            }
            if (!Util.stringNullOrEmpty(layout.getStringFinalizacao())) {
                textoMatricial.append(layout.getStringFinalizacao());
            }
            if (configuracaoImpressora != null) {
                // Extra feed lines from the printer configuration are added after each page.
                for (int i = 0; i < configuracaoImpressora.getLinhasAvanco(); i++) {
                    textoMatricial.append(Util.lineSeparator);
                }
            }
        }
        // A new map starts the next page.
        paginaAtual = new TreeMap<>();
    }

    private void escreveGrafico(CampoImpressao campo, Layout layout) throws UnicoMensagemUsuarioException {
        ComandoImpressao comando = ComandoImpressao.getComando(campo.getComando());
        if (ComandoImpressao.COMANDO_IMPRIMIR_TRACO.equals(comando)) {
            // The line ends at the layout's separator column or, without one, at the line width.
            int colunaFinal = layout.getColunaFinalSeparadorItens() > 0 ? layout.getColunaFinalSeparadorItens() : getColunas(layout);
            impressoraGrafica.escreveTraco(campo.getColuna(), colunaFinal, campo.getLinha());
        } else if (ComandoImpressao.COMANDO_IMPRIMIR_IMG.equals(comando)) {
            byte[] bytes = getBytesImagem(campo.getTexto());
            // The image size defaults to 60 in each direction when the layout gives none.
            impressoraGrafica.addImagem(bytes, campo.getColuna(), campo.getLinha(), layout.getLarguraLogo() > 0 ? layout.getLarguraLogo() : 60,
                layout.getAlturaLogo() > 0 ? layout.getAlturaLogo() : 60);
        } else {
            // Font size 0 leaves the size to the layout.
            impressoraGrafica.escreveTexto(campo.getColuna(), campo.getLinha(), campo.getTexto(), campo.getTamanhoFonte(), campo.isNegrito(),
                campo.isItalico(), false);
        }
    }

    /**
     * A blank origin gives null; an existing local file is read directly, and anything else goes
     * through the web image helper.
     */
    private byte[] getBytesImagem(String origem) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(origem)) {
            return null;
        }
        java.io.File arquivo = new java.io.File(origem);
        if (arquivo.isFile()) {
            return Util.file2ByteArray(arquivo);
        }
        return getTrataImagemWeb().downloadImagem(origem);
    }

    /**
     * Builds one text line by overlaying the fields in list order: later fields overwrite earlier
     * ones where they overlap, and text past the column count is cut. With 80 columns, a field at
     * column 5 with ABC fills positions 4 to 6 after four spaces.
     */
    private static String montaLinha(List<CampoImpressao> campos, int colunas) {
        StringBuilder linha = new StringBuilder();
        for (CampoImpressao campo : campos) {
            int inicio = Math.max(campo.getColuna() - 1, 0);
            String texto = campo.getTexto();
            if (ComandoImpressao.COMANDO_IMPRIMIR_TRACO.equals(ComandoImpressao.getComando(campo.getComando()))) {
                // A line command becomes dashes from its column to the end of the line.
                texto = Util.replicate('-', Math.max(colunas - inicio, 0));
            }
            while (linha.length() < inicio) {
                linha.append(' ');
            }
            for (int i = 0; i < texto.length() && inicio + i < colunas; i++) {
                if (inicio + i < linha.length()) {
                    linha.setCharAt(inicio + i, texto.charAt(i));
                } else {
                    linha.append(texto.charAt(i));
                }
            }
        }
        return linha.toString();
    }

    private void concluir(Malote malote) {
        // A graphic run puts a single pdf in the malote; a text run puts in the whole text of
        // every page.
        if (impressoraGrafica != null) {
            malote.inclui(ImpressaoDocumentoResultado.ARQUIVO_PDF, impressoraGrafica.finalizar());
            // Cleared so the printer is not used after it has finished.
            impressoraGrafica = null;
        } else {
            malote.inclui(ImpressaoDocumentoResultado.ARQUIVO_TEXTO, textoMatricial.toString());
        }
    }

    /** Acrescenta ao select as colunas das variáveis do tipo. */
    private void adicionaColunas(USelect select, TipoVariavel tipo) {
        for (VariavelLayout variavel : variaveis) {
            ColunaSQL coluna = variavel.getColunaSQL();
            // Only real columns of the given type are added: not virtual, not excluded from print
            // models, and with a name.
            if (coluna != null && tipo.equals(variavel.getTipoVariavel()) && !variavel.isVirtual()
                && !coluna.isNaoCarregaModeloImpressao() && !Util.stringNullOrEmpty(coluna.getNome())) {
                // Works on a copy so the declared column keeps its own alias across runs.
                ColunaSQL copia = coluna.clonar();
                if (Util.stringNullOrEmpty(copia.getAlias())) {
                    // Without an alias, the value is read back under the variable's key.
                    copia.setAlias(getChave(variavel));
                }
                select.add(copia);
            }
        }
    }

    private Map<String, Object> lerValores(Sql sql, TipoVariavel tipo) {
        Map<String, Object> valores = new HashMap<>();
        for (VariavelLayout variavel : variaveis) {
            if (tipo.equals(variavel.getTipoVariavel()) && !variavel.isVirtual() && variavel.getColunaSQL() != null
                && !variavel.getColunaSQL().isNaoCarregaModeloImpressao() && !Util.stringNullOrEmpty(variavel.getColunaSQL().getNome())) {
                // Reads by the same alias adicionaColunas used, and stores the value under
                // getChave.
                String alias = Util.stringNullOrEmpty(variavel.getColunaSQL().getAlias()) ? getChave(variavel)
                    : variavel.getColunaSQL().getAlias();
                valores.put(getChave(variavel), sql.getObject(alias));
            }
        }
        return valores;
    }

    /** Chave do valor da variável: o código (como o modelo a grava) ou, sem ele, o alias. */
    private static String getChave(VariavelLayout variavel) {
        return Util.stringNullOrEmpty(variavel.getCodigo()) ? variavel.getAlias() : variavel.getCodigo();
    }

    private static boolean isPosicionada(VariavelLayout variavel) {
        // Only visible variables with both coordinates positive are placed; a null or 0 coordinate
        // means not placed.
        return variavel.isVisivel() && variavel.getX() != null && variavel.getY() != null && variavel.getX() > 0 && variavel.getY() > 0;
    }

    /** Valor posto na página: o lido, ou o do tratamento do documento quando a variável declara um. */
    private Object tratar(Sessao sessao, VariavelLayout variavel, Object valor, Sql sql) {
        // trataValor is called only when the variable declares a tratamento.
        return variavel.getTratamento() == null ? valor : trataValor(sessao, variavel, valor, sql);
    }

    /**
     * Texto do valor pela máscara da variável: a primeira letra é o tipo ('C' texto, 'N' número, 'D' data, 'H' hora)
     * e o restante o tamanho; o texto é cortado no tamanho. As datas do select (e as dos tratamentos) saem como as
     * datas do próprio documento.
     */
    private String formatar(VariavelLayout variavel, Object valor) {
        if (valor == null) {
            return null;
        }
        // SQL dates become java.time values so they go through the same date formatting.
        if (valor instanceof Timestamp) {
            valor = ((Timestamp) valor).toLocalDateTime();
        } else if (valor instanceof Date) {
            valor = ((Date) valor).toLocalDate();
        }
        String mascara = variavel.getMascara();
        String texto;
        if (valor instanceof BigDecimal) {
            // Numbers are formatted with the part of the mask after its type letter; a mask that
            // is too short or an empty result falls back to the plain decimal.
            texto = mascara == null || mascara.length() < 2 ? null : Util.bigDecimal2String((BigDecimal) valor, mascara.substring(1));
            if (Util.stringNullOrEmpty(texto)) {
                texto = ((BigDecimal) valor).toPlainString();
            }
        } else if (valor instanceof Temporal) {
            texto = Util.formataDataHora((Temporal) valor, XorStringDecoderB.decode(""));
        } else {
            texto = Util.all2Atring(valor);
        }
        if (mascara != null && mascara.length() > 1) {
            // The first part of the mask after its type letter gives the maximum length; longer
            // text is cut, and a non-positive length keeps the whole text.
            int tamanho = Util.string2int(mascara.substring(1).split(XorStringDecoderB.decode(""))[0]);
            if (tamanho > 0 && texto.length() > tamanho) {
                texto = texto.substring(0, tamanho);
            }
        }
        return texto;
    }

    private boolean isGrafica() {
        // Both of these types produce a pdf through ImpressoraGrafica.
        return TipoImpressao.GRAFICO.equals(tipoImpressao) || TipoImpressao.IREPORT_CONFIGURADO.equals(tipoImpressao);
    }

    private static int getColunas(Layout layout) {
        // A layout without a compression setting uses 136 columns.
        return layout.getComprimido() == null ? Comprimido.SIM.getColunas() : layout.getComprimido().getColunas();
    }

    private static int getLinhas(Layout layout) {
        // Defaults to 66 lines when the layout gives no positive count.
        return layout.getNumeroLinhasDocumento() > 0 ? layout.getNumeroLinhasDocumento() : 66;
    }

    // ---------------------------------------------------------------- estado

    /** Valores do cabeçalho do documento em impressão, pelo código da variável. */
    public Map<String, Object> getMapImpressao() {
        // Null until the first record of a run; afterwards it holds the record being printed.
        return mapImpressao;
    }

    /** Parâmetros do relatório padrão (jasper) do documento. */
    public Map<String, Object> getParametrosJasper() {
        return parametrosJasper;
    }

    public TrataImagemWeb getTrataImagemWeb() {
        // Created on first use and then reused.
        if (trataImagemWeb == null) {
            trataImagemWeb = new TrataImagemWeb();
        }
        return trataImagemWeb;
    }

    public void setImagem(List<CampoImpressao> imagem) {
        this.imagem = imagem;
    }

    public void setTipoImpressao(TipoImpressao tipoImpressao) {
        this.tipoImpressao = tipoImpressao;
    }

    public void setConfiguracaoImpressora(ConfiguracaoImpressora configuracaoImpressora) {
        this.configuracaoImpressora = configuracaoImpressora;
    }
}
