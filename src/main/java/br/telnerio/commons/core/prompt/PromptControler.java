package br.telnerio.commons.core.prompt;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Controle de um campo de busca (prompt): a grade onde se pesquisa, a coluna principal (o que se digita, em geral o
 * código) e a secundária (o que se mostra ao lado, em geral o nome). Busca os objetos cujo valor da coluna
 * principal é o texto digitado.
 */
public class PromptControler<E extends AbstractPojo, RN extends AbstractRegraNegocio> {

    private final GridControler<RN> gridControler;
    private final ColunaSQL colunaPrincipal;
    private final ColunaSQL colunaSecundaria;
    private final List<ColunaSQL> colunasAdicionais;
    private List<E> objetosEncontrados = new ArrayList<>();

    public PromptControler(GridControler<RN> gridControler, ColunaSQL colunaPrincipal) {
        this(gridControler, colunaPrincipal, null);
    }

    public PromptControler(GridControler<RN> gridControler, ColunaSQL colunaPrincipal, ColunaSQL colunaSecundaria,
        ColunaSQL... colunasAdicionais) {
        this.gridControler = gridControler;
        this.colunaPrincipal = colunaPrincipal;
        this.colunaSecundaria = colunaSecundaria;
        this.colunasAdicionais = Arrays.asList(colunasAdicionais);
    }

    public GridControler<RN> getGridControler() {
        return gridControler;
    }

    public ColunaSQL getColunaPrincipal() {
        return colunaPrincipal;
    }

    public ColunaSQL getColunaSecundaria() {
        return colunaSecundaria;
    }

    public List<ColunaSQL> getColunasAdicionais() {
        return colunasAdicionais;
    }

    public void addCondicao(Condicao condicao) {
        gridControler.addCondicao(condicao);
    }

    public void addCondicaoDefault(Condicao condicao) {
        gridControler.addCodicaoDefault(condicao);
    }

    public void addReferencia(Referencia referencia) {
        gridControler.addReferencia(referencia);
    }

    public void limparCondicoes() {
        gridControler.limparCondicoes();
    }

    public void limparReferencias() {
        gridControler.limparReferencias();
    }

    public void addReferenciaDefault(Referencia referencia) {
        gridControler.addReferenciaDefault(referencia);
    }

    /** Busca os objetos cuja coluna principal tem o valor digitado. */
    @SuppressWarnings("unchecked")
    public void executaFiltros(String texto) {
        objetosEncontrados = new ArrayList<>();
        if (texto == null || texto.trim().isEmpty()) {
            return;
        }
        RN regraNegocio = gridControler.getRegraNegocio();
        USelect select = new USelect(regraNegocio.getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(colunaPrincipal.getNome(), Operador.IGUAL, texto.trim()));
        select.setLimit(50);
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                E objeto = (E) regraNegocio.buscarPorId(sql.getLong(1));
                if (objeto != null) {
                    objetosEncontrados.add(objeto);
                }
            }
        } finally {
            sql.close();
        }
    }

    public List<E> getObjetosEncontrados() {
        return objetosEncontrados;
    }

    private static String valor(Object objeto, ColunaSQL coluna) {
        if (objeto == null || coluna == null || coluna.getNome() == null) {
            return null;
        }
        Object valor = BeanUtil.possuiPropriedade(objeto, coluna.getNome()) ? BeanUtil.get(objeto, coluna.getNome())
            : null;
        return valor == null ? null : valor.toString();
    }

    public String getValorColunaPrincipal(Object objeto) {
        return valor(objeto, colunaPrincipal);
    }

    public String getValorColunaSecundaria(Object objeto) {
        return valor(objeto, colunaSecundaria);
    }
}
