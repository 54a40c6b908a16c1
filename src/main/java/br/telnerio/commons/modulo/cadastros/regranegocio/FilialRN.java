/*
 * Filial (branch) rules built on FilialCommonDAO: lookups by company or code, image retrieval with
 * several fallbacks, the ids and companies of filiais open to the session user's profile, GS1 data
 * taken from the head office, the NSU counter, tax-regime queries and the CRT number for
 * electronic documents. Most methods read through getDao; getNSU alone writes a filial back.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.dao.FilialCommonDAO;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

public class FilialRN extends FilialCommonRN {

    public static FilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialRN.class);
    }

    public List<Filial> buscarListaPorIdEmpresa(Long idEmpresa) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
    }

    /**
     * Imagem gravada para a filial no campo de parâmetro indicado (logotipo do DACTE, MDF-e ou NF-e).
     */
    public byte[] getImagem(Long idFilial, TipoCampoImagemParametroFilial tipoCampo) {
        // Either argument null returns null without a query.
        if (idFilial == null || tipoCampo == null) {
            return null;
        }
        Filial filial = buscarPorId(idFilial);
        // For IMAGEM_NFE, the image already held in the NF-e parameters wins. IMAGEM_DACTE
        // likewise takes the CT-e parameters' image; any other type never stops at either check.
        if (filial != null && TipoCampoImagemParametroFilial.IMAGEM_NFE.equals(tipoCampo) && filial.getParametroNFE().getImagemNfe() != null) {
            return filial.getParametroNFE().getImagemNfe();
        }
        if (filial != null && TipoCampoImagemParametroFilial.IMAGEM_DACTE.equals(tipoCampo) && filial.getParametroCTE().getImagemDacte() != null) {
            return filial.getParametroCTE().getImagemDacte();
        }
        // Fallback: one column read by id. Anything that is not a byte[], including null, moves on
        // to the filial's logo.
        Object imagem = getDao().buscarValorPorID(idFilial, XorStringDecoderB.decode(""));
        if (imagem instanceof byte[]) {
            return (byte[]) imagem;
        }
        // Last resort is the logo, or null when the filial itself was not found.
        return filial != null ? filial.getLogoFilial() : null;
    }

    /**
     * Ids das filiais liberadas ao perfil do usuário da sessão (em vetor, como o "contido em" das consultas os recebe).
     */
    public Long[] getIdsFiliaisUsuario(Sessao sessao) {
        List<Long> ids = new ArrayList<>();
        // Profile-filtered filiais; an empty result gives an empty array, which the IN condition
        // receives as is.
        for (Filial filial : getFiliaisComboWeb(null, sessao.getUsuario().getIdPerfil(), null)) {
            ids.add(filial.getId());
        }
        return ids.toArray(new Long[ids.size()]);
    }

    public Long toId(String codigoFilial) {
        // A null or empty code returns null without querying.
        if (Util.stringNullOrEmpty(codigoFilial)) {
            return null;
        }
        return buscarIdFilialPorCodigo(codigoFilial);
    }

    /**
     * Linear search by id over a list already in memory; null arguments or no match give null.
     */
    public Filial pesquisarFilialNaListaPorId(List<Filial> filiais, Long idFilial) {
        if (filiais == null || idFilial == null) {
            return null;
        }
        for (Filial filial : filiais) {
            if (idFilial.equals(filial.getId())) {
                return filial;
            }
        }
        return null;
    }

    /**
     * Recarrega da base os dados do GS1 (prefixo e sequência) na filial informada: os da matriz, que os guarda para as filiais.
     */
    public void carregaDadosGS1(Filial filial) {
        if (filial == null || filial.getId() == null) {
            return;
        }
        // A filial of type FILIAL takes its GS1 data from the head office found by buscaMatriz;
        // any other type rereads its own row by id.
        Filial gravada = IndicadorFilial.FILIAL.equals(filial.getIndicadorFilial()) ? buscaMatriz(filial) : getDao().buscarPorId(filial.getId());
        // Only the caller's object is updated, nothing is saved. When no row is found, the object
        // keeps its current values.
        if (gravada != null) {
            filial.setPrefixoGS1(gravada.getPrefixoGS1());
            filial.setSequenciaGS1(gravada.getSequenciaGS1());
            filial.setGeraGS1(gravada.getGeraGS1());
        }
    }

    /**
     * Empresas das filiais liberadas ao perfil do usuário da sessão.
     */
    public Long[] buscaEmpresaPerfilUsuario(Sessao sessao) {
        // Nulls are dropped and repeats removed, so two filiais of one company give a single id.
        List<Long> empresas = getFiliaisComboWeb(null, sessao.getUsuario().getIdPerfil(), null).stream()
                .map(Filial::getIdEmpresa).filter(id -> id != null).distinct().collect(Collectors.toList());
        return empresas.toArray(new Long[0]);
    }

    public UnicoComboboxControler getComboEmpresaFilial(Long idEmpresa, Long idFilialLogada) {
        return new UnicoComboboxControler(getDao().getUSelectComboEmpresaFilial(idEmpresa, idFilialLogada), 1, XorStringDecoderB.decode(""), true, 4, 2, 3);
    }

    /**
     * Próximo NSU da filial da sessão: lê o último gravado, soma um e grava o novo valor.
     */
    public synchronized Long getNSU(Sessao sessao) {
        // synchronized keeps two callers on this instance from reading the same last value and
        // handing out the same NSU.
        Filial filial = getDao().buscarPorId(sessao.getIdFilial());
        // Starts at 1 when the filial is missing or has no stored NSU.
        Long nsu = 1L;
        if (filial != null && !Util.stringNullOrEmpty(filial.getNsu())) {
            // Keeps only the digits of the stored text before adding one: a stored "41" gives 42.
            nsu = Long.valueOf(Util.apenasNumeros(filial.getNsu())) + 1L;
        }
        // The new value is saved only when the filial exists; otherwise 1 is returned without
        // writing anything.
        if (filial != null) {
            filial.setNsu(String.valueOf(nsu));
            getDao().alterar(sessao, filial);
        }
        return nsu;
    }

    public List<TipoEnquadramentoFilial> buscarListaEnquadramento() {
        List<TipoEnquadramentoFilial> lista = new ArrayList<>();
        // Collects each enquadramento type once, in the order of the first filial using it. A
        // filial with no type adds nothing, because equals never matches null.
        for (Filial filial : getFiliais()) {
            for (TipoEnquadramentoFilial tipo : TipoEnquadramentoFilial.values()) {
                if (tipo.equals(filial.getTipoEnquadramento()) && !lista.contains(tipo)) {
                    lista.add(tipo);
                }
            }
        }
        return lista;
    }

    public boolean isPossuiFilialLucroRealOuPresumido() {
        // The two ids are converted to int, so the IN operands are Integers. Any matching filial
        // count above zero gives true.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                TipoEnquadramentoFilial.LUCROREAL.getId().intValue(), TipoEnquadramentoFilial.LUCROPRESUMIDO.getId().intValue())) > 0;
    }

    public boolean isPossuiFilialSistematicaAtacadistaPE() {
        // Two equality conditions against constant values; true when at least one filial matches
        // both.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode(""))) > 0;
    }

    /**
     * Filiais ativas com id e código, para a cópia de preços entre filiais.
     */
    public List<MapResultSet> buscarFiliaisParaAtualizarPreco() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Returns id and code for filiais whose status column equals one constant value, as
        // MapResultSet rows rather than entities.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
        return getDao().transformarSqlParaListaMap(select);
    }


    /**
     * Codigo de regime tributario (CRT) do emitente no documento eletronico: 1 = Simples Nacional, 2 = Simples Nacional
     * com excesso de sublimite de receita bruta, 3 = regime normal, 4 = Simples Nacional MEI.
     */
    public Integer buscarRegimeTributarioNFE(Filial filial, ModeloNotaFiscal modelo) {
        // Simples Nacional: 4 when LicencaManager reports the CNPJ as MEI, otherwise 1.
        if (filial != null && TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(filial.getTipoEnquadramento())) {
            return LicencaManager.getInstance().isMEI(filial.getCnpj()) ? 4 : 1;
        }
        // o cadastro da filial so deixa marcar o excesso de sublimite fora do enquadramento Simples Nacional
        return filial != null && filial.isExcessoSublimiteRecBruta() ? 2 : 3;
    }

    /** CRT do emitente do CT-e; o tipo do CT-e (normal, complemento, substituto...) nao altera o regime. */
    public Integer buscarRegimeTributarioNFE(Filial filial, ModeloNotaFiscal modelo,
            br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte tipoCte) {
        // The CT-e variant delegates unchanged, so both overloads always give the same CRT: for
        // example, a normal-regime filial with the sublimit flag gets 2, and without it gets 3; a
        // null filial gets 3.
        return buscarRegimeTributarioNFE(filial, modelo);
    }

    @Override
    public FilialCommonDAO getDao() {
        return super.getDao();
    }
}
