package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCodigoCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNotaPossuiDevolucao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelStatusCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelUsuarioCargaNotaFiscal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    public GridControler getGridPin(Sessao sessao, TipoNotaFiscal tipo, LocalDate dataInicial, LocalDate dataFinal, Long idPedido) {

        List<ColunaSQL> lista = new ArrayList<ColunaSQL>();

        lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        GridControler<NotaFiscalRN> gridController = new GridControler<NotaFiscalRN>(sessao, this, lista, new StringBuilder().insert(0, getTabela()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());

        gridController.setUsarCheckbox(true);
        gridController.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L));
        if (dataInicial != null) {
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (idPedido != null) {
            gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPedido));
        }

        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        return gridController;

    }

    public GridControler<NotaFiscalRN> getGrid(Sessao sessao, TipoNotaFiscal tipoNotaFiscal) {
        String colunas = "";
        if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)) {
            colunas = XorStringDecoderB.decryptWithFixedKey("");
        } else if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            colunas = XorStringDecoderB.decryptWithFixedKey("");
        }


        List<ColunaSQL> lista = new ArrayList<>();
        lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) && LicencaManager.getInstance().isNfse()) {
            lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        }
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        String nomeDestinatario = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) ? XorStringDecoderB.decryptWithFixedKey("") : "";
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), nomeDestinatario, 100, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), colunas, 250, true));

        ColunaSQL totalSQL = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true);
        totalSQL.setTotalizar(true);
        lista.add(totalSQL);

        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
            if ((TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 906))
                    || (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 907))) {
                lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));

            }
        }

        String titulo = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        GridControler<NotaFiscalRN> gridController = new GridControler<NotaFiscalRN>(sessao, this, lista, titulo);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NOTA_FISCAL_EM_LOTE)) {
            gridController.setUsarCheckbox(true);
        }
        gridController.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoNotaFiscal.getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    	gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

    	gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

    	gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        gridController.addColunaCustomizavel(new ColunaCustomizavelNotaPossuiDevolucao(sessao));

        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            gridController.addColunaCustomizavel(new ColunaCustomizavelUsuarioCargaNotaFiscal(sessao));
            gridController.addColunaCustomizavel(new ColunaCustomizavelDataCargaNotaFiscal(sessao));
            gridController.addColunaCustomizavel(new ColunaCustomizavelStatusCargaNotaFiscal(sessao));
            gridController.addColunaCustomizavel(new ColunaCustomizavelCodigoCargaNotaFiscal(sessao));
        }

        UsuarioRN.getInstance().adicionarFiltroVendedorFaturamento(sessao, gridController, XorStringDecoderB.decryptWithFixedKey(""));

        return gridController;
    }

}
