package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPautaPreco;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO>{
	
	public GridControler<EntidadeRN> getGridPropriedade(Sessao sessao,boolean filtrarInativos, TipoEntidade ... tipos) {
		GridControler<EntidadeRN> controle = getGridTableCombo(sessao, null, null,false,false,filtrarInativos, true ,tipos);
		controle.setColunaDescricao(2);
		return controle;

	}
	
	public GridControler<EntidadeRN> getGrid(Sessao sessao,TipoEntidade tipoEntidade) {
					
		List<ColunaSQL> colunas = new ArrayList<>();
		
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 0, false));
		
		
		GridControler controle = new GridControler(sessao, this, colunas, tipoEntidade.getTabelaExtra());		 
		 
		controle.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 182));
		
		String campo = tipoEntidade.getCampo();
		controle.addCodicaoDefault(new Condicao(campo, Operador.IGUAL, 1));
		controle.addReferenciaDefault(new Referencia(campo,campo));		
		
		this.configurarGridControllerCampoInativo(controle, false);
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
			controle.addColunaCustomizavel(new ColunaCustomizavelPautaPreco(sessao));
		}
		
		return controle;

	}

	public void configurarGridControllerCampoInativo(GridControler<EntidadeCommonRN> controller,boolean mostraAtivosEInativos) {
		controller.limparCondicoes();
		controller.limparReferencias();
		
		if (!mostraAtivosEInativos) {
			controller.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			controller.addCondicao(new Condicao(OperadorLogico.E));
			controller.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
			controller.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			controller.addCondicao(new Condicao(OperadorLogico.OU));
			controller.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			controller.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
		}
	}

	public void configurarGridControllerFilialVendedor(GridControler controler,Sessao sessao, Long idFilialInformada) {
		if (sessao != null && PropriedadeRN.getInstance().isFiltrarVendedorPorFilial(sessao.getFilial())) {
			controler.limparCondicoesDefault();
			controler.limparReferenciasDefault();
			controler.addReferenciaDefault(new Referencia(TipoEntidade.REPRESENTANTE.getCampo(), TipoEntidade.REPRESENTANTE.getCampo()));
			controler.addCodicaoDefault(new Condicao(TipoEntidade.REPRESENTANTE.getCampo(), Operador.IGUAL, 1));

			// restricts sellers to those linked to the given branch (or the session's branch)
			USelect select = new USelect("");
			select.add(new ColunaSQL(""));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			if (!Util.longNullOuZero(idFilialInformada)) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilialInformada));
			} else {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
			}

			USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
			selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
			selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, select));

			controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
			controler.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
		}
	}
	
	public  GridControler getGridTableCombo(Sessao sessao, Long idFilial,Long idRegistroAtual,boolean temTabeleExtra,boolean levantar, boolean filtrarInativos, boolean verificarVendedor, TipoEntidade ... tipos){
		List<ColunaSQL> colunas = new ArrayList<>();		
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("",XorStringDecoderB.decode(""), UnicoSistema.isWeb()?100:80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?320:200, true));		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?320:200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?130:100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?190:100, true, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("",XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?40:100, true, new String[] {XorStringDecoderB.decode("")}));
		
		GridControler controler = new GridControler(sessao, this, colunas, temTabeleExtra);
		controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		boolean aberto = false;
		
		if(tipos!=null){
			boolean segurancaRepresentante = sessao != null && PropriedadeRN.getInstance().isFiltrarVendedorPorFilial(sessao.getFilial());
			for (TipoEntidade tipo : tipos) {
			
				if(tipo.equals(TipoEntidade.TODOS)){
					continue;
				}
				
				if(tipo.equals(TipoEntidade.REPRESENTANTE)){
					if(segurancaRepresentante && verificarVendedor){
						if(aberto){
							controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
						}else{
							aberto = true;
							controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
						}
						controler.addReferenciaDefault(new Referencia(tipo.getCampo(), tipo.getCampo()));
						controler.addCodicaoDefault(new Condicao(tipo.getCampo(), Operador.IGUAL, 1));

						// restricts sellers to those linked to the given branch (or the session's branch)
						USelect select = new USelect("");
						select.add(new ColunaSQL(""));
						select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

						if (!Util.longNullOuZero(idFilial)) {
							select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
						} else {
							select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
						}

						USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
						selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
						selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
						selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, select));

						controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
						controler.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
					}else{
						if(!aberto){
							aberto = true;
							controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
						}else{
							controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
						}
						controler.addReferenciaDefault(new Referencia(tipo.getCampo(), tipo.getCampo()));						
						controler.addCodicaoDefault(new Condicao(tipo.getCampo(), Operador.IGUAL, 1));
					}
					if(tipos.length==1){
						controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
						controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
					}
					continue;
				}
					
				if(!aberto){
					aberto = true;
					controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				}else{
					controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				}
				controler.addReferenciaDefault(new Referencia(tipo.getCampo(), tipo.getCampo()));
				controler.addCodicaoDefault(new Condicao(tipo.getCampo(),Operador.IGUAL,1));
			}
			if(aberto){
				controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}

			if(!filtrarInativos){
				if(aberto){
					controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
					controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				}
				controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
				controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
				if(aberto){
					controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
				}
			}
		}
		if (!Util.longNullOuZero(idRegistroAtual)) {
			if(aberto){
				controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
			}
			controler.addCodicaoDefault(new Condicao("", Operador.IGUAL, idRegistroAtual));
			if(aberto){
				controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
		}
		
		if(levantar){
			controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,1));
		}
		return controler;
	
	}

}
