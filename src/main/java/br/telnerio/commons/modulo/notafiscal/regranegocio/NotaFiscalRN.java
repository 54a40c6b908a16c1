package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.dao.ColunaCustomizavelVencimentoConhecimentoTransporte;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDAO;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN
{
    public NotaFiscalRN()
    {
        super(new NotaFiscalDAO());
    }

    public GridControler getGridConhecimentoTransporteEntrada(Sessao sessao)
    {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        GridControler grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                sessao.getFilial().getId()));

        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA))
        {
            grid.addColunaCustomizavel(new ColunaCustomizavelVencimentoConhecimentoTransporte(sessao));
        }

        return grid;
    }

    public GridControler getGridConhecimentoRelacionados(Sessao sessao, Long idConhecimento)
    {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        GridControler grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                sessao.getFilial().getId()));

        // Subselect restricting the grid to the notes related to the given transport document
        USelect sub = new USelect(XorStringDecoderB.decode(""));
        sub.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sub.add(new Referencia(XorStringDecoderB.decode("")));
        sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));

        grid.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, sub));

        return grid;
    }

    public int getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(Long idFornecedor, String numero, String modelo, String serie)
    {
        return getDao().getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(idFornecedor, numero, modelo, serie);
    }

    public NotaFiscal buscarPorNumeroModeloIdFilial(String numero, String modelo, Long idFilial)
    {
        return getDao().buscarPorNumeroModeloIdFilial(numero, modelo, idFilial);
    }

    public NotaFiscal buscarPorNumeroModeloIdFilialIdEntidade(String numero, String modelo, String serie, Long idFilial, Long idEntidade)
    {
        return getDao().buscarPorNumeroModeloIdFilialIdEntidade(numero, modelo, serie, idFilial, idEntidade);
    }

    public NotaFiscal buscarPorNumeroModeloSerieIdFilial(String numero, String modelo, String serie, Long idFilial, TipoNotaFiscal tipoNotaFiscal)
    {
        return getDao().buscarPorNumeroModeloSerieIdFilial(numero, modelo, serie, idFilial, tipoNotaFiscal);
    }

    public NotaFiscal buscarNota(String numero, String serie, String modelo, Long idFilial, Long idPessoa)
    {
        return getDao().buscarNota(numero, serie, modelo, idFilial, idPessoa);
    }

    public NotaFiscal buscarNota(String numero, String serie, String modelo, Long idFilial, TipoNotaFiscal tipo, Long idPessoa)
    {
        return getDao().buscarNota(numero, serie, modelo, idFilial, tipo, idPessoa);
    }

    public List<NotaFiscal> buscarListaNota(String numero, String serie, String modelo, Long[] idNotaFiscalItem, TipoNotaFiscal tipo, Long idFilial)
    {
        return getDao().buscarListaNota(numero, serie, modelo, idNotaFiscalItem, tipo, idFilial);
    }

    public NotaFiscal buscarNotaTransferencia(String numero, String serie, Long idFilial)
    {
        return getDao().buscarNotaTransferencia(numero, serie, idFilial);
    }

    public void cancelaNotaFiscal(Sessao sessao, Long idNotaFiscal, TipoAcaoExcluir tipoAcaoExcluir, boolean cancelarSefaz) throws UnicoMensagemUsuarioException
    {
        this.cancelaNotaFiscal(sessao, idNotaFiscal, tipoAcaoExcluir, cancelarSefaz, null, new CacheLocal());
    }

    public void cancelaNotaFiscal(Sessao sessao, Long idNotaFiscal, TipoAcaoExcluir tipoAcaoExcluir, boolean cancelarSefaz, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException
    {
        this.cancelaNotaFiscal(sessao, idNotaFiscal, tipoAcaoExcluir, cancelarSefaz, null, cacheLocal);
    }
}
