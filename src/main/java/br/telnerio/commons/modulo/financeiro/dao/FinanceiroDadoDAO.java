package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

	public FinanceiroDado buscarPorNossoNumero(Long uidEntidade, String nossoNumero) {
		
		return buscarPorNossoNumero(uidEntidade, nossoNumero, null);
	}
	
	public FinanceiroDado buscarPorNossoNumero(Long uidEntidade, String nossoNumero, String strCarteira) {
		List<Condicao> condicoes = new ArrayList<Condicao>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uidEntidade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nossoNumero));
		if (!Util.stringNullOrEmpty(strCarteira)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, strCarteira));
		}
		return buscarPor(Util.lista2Array(Condicao.class, condicoes));
	}
	
	public FinanceiroDado buscarPorDocumentoEntidadeFilialTipo(String nota, Long zeroFilial,
			Long uidEntidade, String tipo) {
		return buscarPor(
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nota),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, zeroFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uidEntidade),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo));
	}
	
	public List<FinanceiroDado> buscarPorNumeroDocumento(Long uidEntidade, String numeroDocumentoStr,
			TipoFinanceiro tipo, Operador ou) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uidEntidade),
				new Condicao(XorStringDecoderB.decode(""), ou, numeroDocumentoStr),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
	}
	
	public List<FinanceiroDado> buscarPorDocumentoSemBarra(Long uidEntidade, String numeroDocumentoStr, TipoFinanceiro tipo, LocalDate dataMaiorQue) {
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ numeroDocumentoStr + XorStringDecoderB.decode("")
				+ tipo.getId() + XorStringDecoderB.decode("")
				+ dataMaiorQue + XorStringDecoderB.decode(""));
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}

	public List<FinanceiroDado> buscarPorDocumentoSemBarraComIlike(Long uidEntidade, String numeroDocumentoStr, TipoFinanceiro tipo, LocalDate dataMaiorQue) {
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ numeroDocumentoStr + XorStringDecoderB.decode("")
				+ numeroDocumentoStr + XorStringDecoderB.decode("")
				+ tipo.getId() + XorStringDecoderB.decode("")
				+ dataMaiorQue + XorStringDecoderB.decode(""));
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}

	public List<FinanceiroDado> buscaDocumentosSemZerosEsquerda(Long uidEntidade, String numeroDocumentoStr,
			TipoFinanceiro tipo, LocalDate dataMaiorQue) {
		numeroDocumentoStr = Util.tiraZerosDaFrente(numeroDocumentoStr);
	
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ numeroDocumentoStr + XorStringDecoderB.decode("")
				+ numeroDocumentoStr + XorStringDecoderB.decode("")
				+ tipo.getId() + XorStringDecoderB.decode("")
				+ dataMaiorQue + XorStringDecoderB.decode(""));
		
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}
		
	public List<FinanceiroDado> buscarDocumentosDeNota(Long uidEntidade, Long zeroFilial, String nota) {
		List<FinanceiroDado> lista = new ArrayList<FinanceiroDado>();
		
		// extra filter on the note, only when one is given
		String complemento = nota.isEmpty() ? "" : XorStringDecoderB.decode("") + nota + XorStringDecoderB.decode("") + nota + XorStringDecoderB.decode("");
		SqlNativo nativo = new SqlNativo(XorStringDecoderB.decode("")
				+ uidEntidade
				+ XorStringDecoderB.decode("")
				+ zeroFilial + complemento);
		
		nativo.executaQuery();
		while (nativo.next()) {
			FinanceiroDado objeto = getObjeto(nativo);
			if (objeto != null)
				lista.add(objeto);
		}
		nativo.close();
		
		return lista;
	}


}
