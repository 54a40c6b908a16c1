package br.telnerio.commons.modulo.vendas.relatorio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.TipoFiltroProdutoServico;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

	private TipoFiltroProdutoServico tipoFiltroProdutoServico;
	private HierarquiaGrupoProduto grupoProduto;
	private HierarquiaGrupoServico grupoServico;
	private TipoPedidoEvlarix tipoPedidoEvlarix;
	
	private Long idHierarquiaProduto;
    private Long idHierarquiaGrupoServico;
    private Long idListaProdutos;
	
	
	private void getDadosSQLVendas(Map<String, CurvaABCProdutosAuxRel> dados, List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim, Long idFilialCliente, 
			Long idGrupoServico, Long idMarca,IPPT ippt,List<Long> idsProdutos) {
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		// colunas
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		//tabelas
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		if (tipoPedidoEvlarix != null) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoPedidoEvlarix.getId().intValue()));
		}

		if (!TipoFiltroProdutoServico.AMBOS.equals(tipoFiltroProdutoServico)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoFiltroProdutoServico.getTipoRegistroProduto().getId()));
		}
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		if (dataInicio != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		if (idFilialCliente != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilialCliente));
		}
		if(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(ippt)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
		}else if(IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.equals(ippt)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
		}
		if(!Util.listNullOrEmpty(idsProdutos)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}
		
		if (idHierarquiaProduto != null) {
            if (grupoProduto != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, grupoProduto.getCodigo()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquiaProduto));
            }
        }

        if (idHierarquiaGrupoServico != null) {
            if (grupoServico != null) {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, grupoServico.getCodigo()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquiaGrupoServico));
            }
        }
		
		if (idGrupoServico != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupoServico));
		}
		
		if (!Util.longNullOuZero(idMarca)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idMarca));
		}
		if (!Util.longNullOuZero(idListaProdutos)) {
			select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProdutos).toArray(new Long[0])));
		}
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
	
		getDadosSQL(select, dados);
	}

	

}
