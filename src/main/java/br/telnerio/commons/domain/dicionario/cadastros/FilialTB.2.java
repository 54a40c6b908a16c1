package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.ColunaListener;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TabelaListener;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;

import unnamed.XorStringDecoderB;

// Registers the column and table listeners and the unique key for the branch table.
public class FilialTB extends Tabela {

	@Override
	protected void adicionaTabelaListener() {
		
		setTabelaListener(new TabelaListener() {
			
			@Override
			public void afterAction(Tabela tabela, int tipoAcao) {
				
			}
			
			@Override
			public void beforeAction(Tabela tabela, int tipoAcao) {
				
			}

			@Override
			public void beforeUpdateAction(Tabela tabela, int tipoAcao) {
				
			}

			@Override
			public void afterUpdateAction(Tabela tabela, int tipoAcao) {
				
			}
		});
		
	}
	
	@Override
	protected void adicionaColunaListener() {
		
		addColunaListener(XorStringDecoderB.decode(""), new ColunaListener() {
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				SqlNativo.executaComandoSql(XorStringDecoderB.decode("")); 
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		addColunaListener(XorStringDecoderB.decode(""), new ColunaListener() {
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) throws UnicoMensagemUsuarioException {
				FilialCommonRN.getInstance().popularCamposCertificadoGNRE(null);
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});		
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo("");
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo("");
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo("");
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				FilialCommonRN.getInstance().setaHashParaFiliais();
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
				
			}
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));				
			}
		});
		
	}

	@Override
	public void adicionaChavesUnicas() {
		addChaveUnica(XorStringDecoderB.decode(""), "");
	}
}
