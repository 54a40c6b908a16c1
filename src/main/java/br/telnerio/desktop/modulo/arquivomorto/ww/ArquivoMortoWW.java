/*
 * Builds a window that lists data-purging and cleanup operations, one table row per operation,
 * each row pairing a label with an ActionListener. The Apply button and F10 both run the listener
 * of the selected row. The constructor refuses to build the window unless
 * SenhaMagicaDialog.isSenhaOK() passes. Listeners are created lazily by getters and cached in
 * transient fields, so repeated calls return the same instance. Some actions open another window
 * through addDocument, while others open a ConnectionSql transaction, run deletes or updates,
 * commit, and show an information message.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.ferramentas.regranegocio.ArquivoMortoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class ArquivoMortoWW extends Janela {

	public static final long serialVersionUID = 1947801129016015136L;

	private JTable table;
	private UnicoTableModelTwo<ArquivoMortoModel> tableModel;
	private UnicoButton botaoAplicar;
	/**
	 * Transient keeps these listener objects out of the serialized form; each getter rebuilds its
	 * listener whenever the field is null.
	 */
	private transient ActionListener acaoExclusaoNotasHomologacao;
	private transient ActionListener acaoExclusaoNfceHomologacao;
	private transient ActionListener acaoExclusaoNfceContigenciaV3;

	private transient ActionListener acaoApagarDadosAuditoria;
	private transient ActionListener acaoApagarDadosFinanceiro;
	private transient ActionListener acaoLimpezaGeral;
	private transient ActionListener acaoLimparEstoque;
	private transient ActionListener acaoExclusaoSatHomologacao;

	public ArquivoMortoWW() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));

		// The password check runs before any component is built, so a failed check throws and the
		// caller never gets a window.
		if (!SenhaMagicaDialog.isSenhaOK()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// Row order follows the add calls, and the Apply action reaches a row's listener by index
		// through tableModel.get, so the table row and its operation stay paired only while this
		// order is kept.
		tableModel = new UnicoTableModelTwo<>(getColunasTable());
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoExclusaoNotasHomologacao()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoApagarDadosAuditoria()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoLimpezaGeral()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoApagarDadosFinanceiro()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoLimparEstoque()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoExclusaoNfceHomologacao()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoExclusaoNfceContigenciaV3()));
		tableModel.add(new ArquivoMortoModel(XorStringDecoderA.decode(""), this.getAcaoExclusaoSatHomologacao()));

		this.table = new JTable(this.tableModel);
		// Single selection means one Apply press runs exactly one operation.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setComponenteDefault(table);
		this.add(new JScrollPane(this.table), XorStringDecoderA.decode(""));

		// getSelectedRow returns -1 when no row is selected, so Apply or F10 with nothing selected
		// does nothing.
		ActionListener action = e -> {
			int linha;
			if ((linha = table.getSelectedRow()) > -1) {
				tableModel.get(linha).getListener().actionPerformed(e);
			}
		};

		this.botaoAplicar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
		this.botaoAplicar.setText(XorStringDecoderA.decode(""));
		this.botaoAplicar.addActionListener(action);
		// F10 with no modifier keys is bound to the same listener as the button, so both paths
		// behave identically.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, action);
		this.getPanelBotoes().addBotaoAcao(botaoAplicar);

	}

	public ActionListener getAcaoExclusaoNotasHomologacao() {
		if(this.acaoExclusaoNotasHomologacao == null) {
			// Each invocation opens a fresh view instance; only the listener itself is cached.
			this.acaoExclusaoNotasHomologacao = e -> this.addDocument(new ExclusaoNotaFiscalHomologacaoView());
		}
		return acaoExclusaoNotasHomologacao;
	}


	private ActionListener getAcaoExclusaoNfceHomologacao() {
		if(this.acaoExclusaoNfceHomologacao == null) {
			this.acaoExclusaoNfceHomologacao = e -> this.addDocument(new ExclusaoNfceHomologacaoView());
		}
		return this.acaoExclusaoNfceHomologacao;
	}
	
	private ActionListener getAcaoExclusaoNfceContigenciaV3() {
		if(this.acaoExclusaoNfceContigenciaV3 == null) {
			this.acaoExclusaoNfceContigenciaV3 = e -> this.addDocument(new ExclusaoContigenciaNfceVersao3View());
		}
		return this.acaoExclusaoNfceContigenciaV3;
	}

	/**
	 * Catching the checked exception here lets the lambdas call addDocument without a throws
	 * clause; the error is reported through UnicoTratamentoExcecao instead of propagating out of
	 * the event handler.
	 */
	private void addDocument(Janela document) {
		try {
			TrabalharComFrame.addDocument(document);
		} catch (UnicoMensagemUsuarioException e1) {
			UnicoTratamentoExcecao.tratarErro(e1);
		}
	}

	public ActionListener getAcaoLimpezaGeral() {
		if (this.acaoLimpezaGeral == null) {
			this.acaoLimpezaGeral = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Deletes the variations of type TIPO_VARIACAO for the current session inside
					// a transaction, then commits before the confirmation message is shown.
					ConnectionSql.inicioTransacao();
					VariacaoRN.getInstance().excluirPorTipo(Contexto.getInstance().getSessao(),
							TipoVariacao.TIPO_VARIACAO.getId());
					ConnectionSql.commit();

					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			};
		}
		return acaoLimpezaGeral;
	}

	public ActionListener getAcaoApagarDadosAuditoria() {
		if (this.acaoApagarDadosAuditoria == null) {
			this.acaoApagarDadosAuditoria = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String dados = MensagemSistema
							.showInputDialog(XorStringDecoderA.decode(""));
					int dias;
					// A value of 0 or less goes to the final warning. A positive value below 30
					// only warns, for example 15. A value of 30 or more, such as 90, calls
					// apagarDadosAntigos(90), and its boolean result picks the success or warning
					// message.
					if ((dias = Util.string2int(dados)) > 0) {
						if (dias < 30) {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						} else if (ArquivoMortoRN.getInstance().apagarDadosAntigos(dias)) {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						} else {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					} else {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

				}
			};
		}
		return acaoApagarDadosAuditoria;
	}

	public ActionListener getAcaoApagarDadosFinanceiro() {
		if (this.acaoApagarDadosFinanceiro == null) {
			this.acaoApagarDadosFinanceiro = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The anonymous subclass overrides acaoOk. super.acaoOk() runs first, then the
					// date and the three checkboxes are read from the dialog.
					ArquivoMortoFinanceiroView d = new ArquivoMortoFinanceiroView() {

						@Override
						protected void acaoOk() throws UnicoMensagemUsuarioException {
							super.acaoOk();
							LocalDate data = getEditData().getLocalDate();
							boolean receber = getCheckBoxReceber().isSelected();
							boolean pagar = getCheckBoxPagar().isSelected();
							boolean conta = getCheckBoxContaCorrente().isSelected();

							// A null date throws a user-message exception before any transaction
							// is opened, so nothing is changed.
							if (data != null) {
								ConnectionSql.inicioTransacao();
								String sql;

								// The receber and pagar checkboxes pick one shared fragment, sql,
								// that is appended to every statement below. Both checked, only
								// receber and only pagar each give a different fragment; with
								// neither checked this block is skipped.
								if (receber || pagar) {
									sql = "";
									if (receber && pagar) {
										sql = "";
									} else if (receber) {
										sql = XorStringDecoderA.decode("");
									} else if (pagar) {
										sql = XorStringDecoderA.decode("");
									}

									// Each builder inserts its prefix at position 0, appends the
									// shared fragment and, for some statements, a suffix. All
									// seven statements are therefore restricted by the same
									// selection.
									StringBuilder delete = new StringBuilder();
									delete.insert(0, XorStringDecoderA.decode(""))
											.append(sql);
									StringBuilder update5 = new StringBuilder();
									update5.insert(0, XorStringDecoderA.decode(""))
											.append(sql)
											.append(XorStringDecoderA.decode(""));
									StringBuilder update6 = new StringBuilder();
									update6.insert(0, XorStringDecoderA.decode(""))
											.append(sql)
											.append(XorStringDecoderA.decode(""));
									StringBuilder update1 = new StringBuilder();
									update1.insert(0, XorStringDecoderA.decode(""))
											.append(sql)
											.append(XorStringDecoderA.decode(""));
									StringBuilder update2 = new StringBuilder();
									update2.insert(0, XorStringDecoderA.decode(""))
											.append(sql)
											.append(XorStringDecoderA.decode(""));
									StringBuilder update3 = new StringBuilder();
									update3.insert(0, XorStringDecoderA.decode(""))
											.append(sql);
									StringBuilder update4 = new StringBuilder();
									update4.insert(0, XorStringDecoderA.decode(""))
											.append(sql)
											.append(XorStringDecoderA.decode(""));

									// The six updates run before the delete, so they act on rows
									// the delete then removes. Each statement binds the chosen
									// date as parameter 1.
									executaSqlExclusao(update1.toString(), data);
									executaSqlExclusao(update5.toString(), data);
									executaSqlExclusao(update6.toString(), data);
									executaSqlExclusao(update2.toString(), data);
									executaSqlExclusao(update3.toString(), data);
									executaSqlExclusao(update4.toString(), data);
									executaSqlExclusao(delete.toString(), data);
								}

								// The current-account purge is independent of the receber and
								// pagar choice and runs in the same transaction.
								if (conta) {
									sql = XorStringDecoderA.decode("");
									executaSqlExclusao(sql, data);
								}

								// A single commit covers every statement above, so all chosen
								// purges are committed together. If only a date is given and no
								// checkbox is set, an empty transaction is committed.
								ConnectionSql.commit();
								MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							} else {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}
						}
					};

					d.setVisible(true);
				}
			};
		}
		return acaoApagarDadosFinanceiro;
	}

	public ActionListener getAcaoLimparEstoque() {
		if (this.acaoLimparEstoque == null) {
			this.acaoLimparEstoque = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						LimparEstoqueView d = new LimparEstoqueView();
						d.setVisible(true);
						// isOk is read right after setVisible returns, so the purge runs only when
						// the dialog reports confirmation.
						if (d.isOk()) {
							LocalDate data = d.getEditData().getLocalDate();
							if (data != null) {
								// The wait cursor is restored either after the commit or in the
								// catch block below.
								setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

								List filiais = d.getCbxEscolhaEmpresaFilial().getFiliais();
								Long idLocalEstoque = d.getCbxLocalEstoque().getValorLong();

								ConnectionSql.inicioTransacao();
									// Stock before the date is cleared for the chosen branches and
									// stock location, all in one transaction.
									ProdutoRN.getInstance().limparEstoqueAnteriorAData(Contexto.getInstance().getSessao(), data, filiais, idLocalEstoque);
								ConnectionSql.commit();

								setCursor(Cursor.getDefaultCursor());
								MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}
						}
					} catch (UnicoMensagemUsuarioException ex) {
						setCursor(Cursor.getDefaultCursor());
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			};
		}

		return this.acaoLimparEstoque;
	}

	/**
	 * The table has a single column, which shows each row's label.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));

		return colunas;
	}

	/**
	 * The SQL must have its date placeholder at index 1. The statement is closed right after the
	 * update runs.
	 */
	private void executaSqlExclusao(String sql, LocalDate data) {
		SqlNativo sqlObject = new SqlNativo(sql);
		sqlObject.setDate(1, data);
		sqlObject.executaUpdate();
		sqlObject.close();
	}

	/**
	 * This follows the same lazy pattern as the other homologation exclusions: it opens a new view
	 * through addDocument each time it fires.
	 */
	private ActionListener getAcaoExclusaoSatHomologacao() {
		if(this.acaoExclusaoSatHomologacao == null) {
			this.acaoExclusaoSatHomologacao = e -> this.addDocument(new ExclusaoSatHomologacaoView());
		}
		return this.acaoExclusaoSatHomologacao;
	}
}
