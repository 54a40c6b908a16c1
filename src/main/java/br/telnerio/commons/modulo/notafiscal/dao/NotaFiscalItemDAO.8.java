package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

    public List<MapResultSet> buscarItensParaAtivoImobilizado(
                                            TipoNotaFiscal tipoNotaFiscal,
                                            TipoEmissaoNotaFiscal tipoEmissao, 
                                            LocalDate dataInicial, 
                                            LocalDate dataFinal, 
                                            Long idFornecedor, 
                                            Long idPlantaFiscal, 
                                            Long idEmpresa, 
                                            List<Long> idNotaFiscalExcluidas, 
                                            Long idAtivoImobilizado) {
        // sub-select summed into a column of the main query, optionally leaving out one fixed asset
        USelect uSelectAtivoImobilizado = new USelect(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""));
        uSelectAtivoImobilizado.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
        uSelectAtivoImobilizado.add(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelectAtivoImobilizado.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        if(!Util.longNullOuZero(idAtivoImobilizado)) {
            uSelectAtivoImobilizado.add(new Referencia(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")));
            uSelectAtivoImobilizado.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
                    idAtivoImobilizado));
        }
        
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(uSelectAtivoImobilizado));
        uSelect.add(new ColunaSQL("", ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        
        if (tipoEmissao != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEmissao.getId()));
        }
        
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNotaFiscal.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));

        if (!Util.longNullOuZero(idPlantaFiscal)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPlantaFiscal));
        }

        if (!Util.longNullOuZero(idFornecedor)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, idFornecedor));
        }

        if (dataInicial != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        if (!Util.listNullOrEmpty(idNotaFiscalExcluidas)) {
            uSelect.add(new Condicao("", Operador.NAO_CONTIDO_EM, idNotaFiscalExcluidas.toArray(new Long[0])));
        }

        uSelect.add(new Ordem(XorStringDecoderB.decode("")));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));
        return transformarSqlParaListaMap(uSelect);
    }
    
    public List<NotaFiscalItem> buscarPorPedidoCompraItem(Long pedidoCompraItem) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pedidoCompraItem));
    }

    public USelect getSelectComboPorNotaFiscalC197(Long idNotaFiscalC197) {
    		USelect uSelect = new USelect(getTabela());
        uSelect.setDistinct(true);
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalC197));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        return uSelect;
    }
    
    public List<MapResultSet> buscarMapItensParaImportarC197(Long idNotaFiscal, TipoBaseCalculoObservacoesFiscais tipoBaseCalculo) {
    		USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        // one row per group: the first row of the group carries the summed quantities and base values
        List<MapResultSet> listaAgrupada = new ArrayList<>();
        for (Map.Entry<Object, List<MapResultSet>> mapGrupo : transformarSqlParaListaMap(uSelect).stream().collect(Collectors.groupingBy(l -> l.get(XorStringDecoderB.decode("")))).entrySet()) {
            MapResultSet mapResultSet = mapGrupo.getValue().get(0);
            mapResultSet.put(XorStringDecoderB.decode(""), true);
            mapResultSet.put(XorStringDecoderB.decode(""), Util.stringNullOrEmpty((String) mapResultSet.get(XorStringDecoderB.decode(""))) ? (String) mapResultSet.get(XorStringDecoderB.decode("")) : (String) mapResultSet.get(XorStringDecoderB.decode("")));
            BigDecimal quantidade = BigDecimal.ZERO;
            BigDecimal ipi = BigDecimal.ZERO;
            for (MapResultSet mapItem : mapGrupo.getValue()) {
                quantidade = quantidade.add(mapItem.getBigDecimal("").setScale((int) mapItem.get(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
                BigDecimal icms = (BigDecimal)mapItem.get(XorStringDecoderB.decode(""));
                if (!Util.bigDecimalNullOrZero((BigDecimal)mapItem.get(XorStringDecoderB.decode("")))) {
                    icms = (BigDecimal)mapItem.get(XorStringDecoderB.decode(""));
                    if (tipoBaseCalculo.isSomarIPI()) {
                        icms = icms.add((BigDecimal)mapItem.get(XorStringDecoderB.decode("")));
                    }
                }
                ipi = ipi.add(icms);
            }
            mapResultSet.put("", quantidade);
            mapResultSet.put(XorStringDecoderB.decode(""), ipi);

            listaAgrupada.add(mapResultSet);
        }

        listaAgrupada.sort((o1, o2) -> Util.compararObjetos((Comparable)o1.get(XorStringDecoderB.decode("")), (Integer)o2.get(XorStringDecoderB.decode(""))));
        
        return listaAgrupada;
    }

}
